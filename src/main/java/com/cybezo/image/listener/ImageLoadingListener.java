/*
 * Stages of one image load, each given the uri and target view; Z is the type of result handed to
 * onLoadingComplete.
 */
package com.cybezo.image.listener;

import android.view.View;

/**
 * 图片加载过程的回调
 */
public interface ImageLoadingListener<Z> {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, Exception exception);

    void onLoadingComplete(String imageUri, View view, Z loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
