/*
 * Fixes the result type to Bitmap and leaves all four callbacks empty, so a subclass overrides
 * only the stages it handles.
 */
package com.cybezo.image.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 只关心部分回调的 {@link ImageLoadingListener}
 */
public class SimpleImageLoadingListener implements ImageLoadingListener<Bitmap> {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Exception exception) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
