/*
 * Abstract Glide ImageViewTarget that carries a key, display options and an optional listener, and
 * passes start, result, failure and clear events to that listener along with the ImageView. Its
 * setResource override only notifies the listener and never puts the resource into the view, so
 * showing the image falls to subclasses or the listener. The options are stored and returned by
 * getOptions but are not read here.
 */
package com.cybezo.image.target;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.cybezo.image.DisplayImageOptions;
import com.cybezo.image.listener.ImageLoadingListener;

public abstract class CustomImageTarget<Z> extends ImageViewTarget<Z> {
    private String key;
    private DisplayImageOptions options;
    private ImageLoadingListener<Z> listener;

    public CustomImageTarget(ImageView imageView, String key, DisplayImageOptions options) {
        // With no listener, every event below is silently dropped.
        this(imageView, key, options, null);
    }

    public CustomImageTarget(ImageView imageView, String key, DisplayImageOptions options, ImageLoadingListener<Z> listener) {
        super(imageView);
        this.key = key;
        this.options = options;
        this.listener = listener;
    }


    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (listener != null) {
            listener.onLoadingStarted(getKey(), getView());
        }
    }

    @Override
    protected void setResource(Z resource) {
        // The resource is only handed to the listener; unless a subclass overrides this, the view
        // keeps whatever the superclass last set.
        if (listener != null) {
            listener.onLoadingComplete(getKey(), getView(), resource);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null) {
            listener.onLoadingFailed(key, getView(), null);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (listener != null) {
            // As in the other targets, a clear is reported as completion with a null resource.
            listener.onLoadingComplete(getKey(), getView(), null);
        }
    }

    public String getKey() {
        return key;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public ImageLoadingListener getListener() {
        return listener;
    }
}
