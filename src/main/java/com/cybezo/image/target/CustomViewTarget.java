/*
 * Generic Glide ViewTarget for any View that forwards load events to an optional listener, tagged
 * with a key and the target view, and draws nothing itself. Unlike the fixed-size target, its size
 * comes from ViewTarget measuring the view. Success passes the loaded resource, failure passes a
 * null cause, and clearing reports completion with a null resource.
 */
package com.cybezo.image.target;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cybezo.image.listener.ImageLoadingListener;

public class CustomViewTarget<V extends View, Z> extends ViewTarget<V, Z> {
    private ImageLoadingListener<Z> listener;
    /**
     * Package-private, so other classes in this package can read or replace the key.
     */
    String key;

    public CustomViewTarget(V v, String key, ImageLoadingListener<Z> listener) {
        super(v);
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (listener != null) {
            listener.onLoadingStarted(key, getView());
        }
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // The transition is ignored, so no animation is applied before the listener gets the
        // resource.
        if (listener != null) {
            listener.onLoadingComplete(key, getView(), resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null) {
            listener.onLoadingFailed(key, getView(), null);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (listener != null) {
            listener.onLoadingComplete(key, getView(), null);
        }
    }

}
