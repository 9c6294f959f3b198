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
        this(imageView, key, options, null);
    }

    public CustomImageTarget(ImageView imageView, String key, DisplayImageOptions options, ImageLoadingListener<Z> listener) {
        super(imageView);
        this.key = key;
        this.options = options;
        this.listener = listener;
    }


    @Override
    public void a(Drawable placeholder) {
        super.a(placeholder);
        if (listener != null) {
            listener.onLoadingStarted(getKey(), a());
        }
    }

    @Override
    protected void setResource(Z resource) {
        if (listener != null) {
            listener.onLoadingComplete(getKey(), a(), resource);
        }
    }

    @Override
    public void b(Drawable errorDrawable) {
        super.b(errorDrawable);
        if (listener != null) {
            listener.onLoadingFailed(key, a);
        }
    }

    @Override
    public void c(@Nullable Drawable placeholder) {
        super.c(placeholder);
        if (listener != null) {
            listener.onLoadingComplete(getKey(), a(), null);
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
