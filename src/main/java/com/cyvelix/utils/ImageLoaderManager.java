/*
 * Lazily created singleton that forwards image display to Universal Image Loader's shared
 * instance. The first time displayImage finds that loader uninitialised, it initialises it with
 * the default configuration, built from the application context rather than the view's own
 * context.
 */
package com.cyvelix.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载 (Universal Image Loader), 第一次使用时初始化
 */
public class ImageLoaderManager {
    private static ImageLoaderManager instance;

    public static synchronized ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        loader.displayImage(uri, imageView);
    }
}
