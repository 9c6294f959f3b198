/*
 * Adapts a Glide BaseTarget that has no view, sending each load event to an optional
 * ImageLoadingListener together with a string key and a null view. getSize always reports the
 * fixed width and height given to the constructor, so Glide can load at that size without any
 * layout. Start, success, failure and clear events each go to the listener, and clearing is
 * reported as a completion with a null resource.
 */
package com.cybezo.image.target;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.cybezo.image.listener.ImageLoadingListener;

public class CustomBaseTarget<Z> extends BaseTarget<Z> {
    private String key;
    private int width;
    private int height;
    private ImageLoadingListener<Z> listener;

    public CustomBaseTarget(String key, int width, int height, ImageLoadingListener<Z> listener) {
        this.key = key;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (listener != null) {
            listener.onLoadingStarted(getKey(), null);
        }
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Answers at once with the stored size, so the request never waits for a view to be
        // measured.
        cb.onSizeReady(width, height);
    }

    /**
     * Nothing to remove, because getSize hands its callback back immediately and keeps no
     * reference to it.
     */
    @Override
    public void removeCallback(SizeReadyCallback cb) {
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        if (listener != null) {
            listener.onLoadingComplete(getKey(), null, resource);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null) {
            listener.onLoadingFailed(getKey(), null, null);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (listener != null) {
            // A clear arrives as onLoadingComplete with a null resource, so listeners must check
            // for null to tell a clear from a real result.
            listener.onLoadingComplete(getKey(), null, null);
        }
    }

}
