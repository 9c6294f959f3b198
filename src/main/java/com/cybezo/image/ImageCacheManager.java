/*
 * Process-wide singleton that turns DisplayImageOptions into Glide RequestOptions and loads a uri
 * into an ImageView with them.
 */
package com.cybezo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用 Glide 显示图片：网络地址、本地文件和 assets（file:///android_asset/…）
 */
public class ImageCacheManager {
    private static final ImageCacheManager INSTANCE = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Example: cacheInMemory false and cacheOnDisk true give skipMemoryCache(true) with
     * DiskCacheStrategy.AUTOMATIC; cacheOnDisk false would give NONE instead.
     */
    public static RequestOptions buildRequestOptions(Context context, DisplayImageOptions options) {
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(!options.cacheInMemory)
                .diskCacheStrategy(options.cacheOnDisk ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        // Any other config, null included, keeps Glide's default decode format.
        if (options.bitmapConfig == Bitmap.Config.RGB_565) {
            requestOptions = requestOptions.format(DecodeFormat.PREFER_RGB_565);
        }
        // Other scale types, or null, add no transformation here and leave Glide to pick one from
        // the view's scale type.
        if (options.scaleType == ImageView.ScaleType.FIT_CENTER) {
            requestOptions = requestOptions.fitCenter();
        } else if (options.scaleType == ImageView.ScaleType.CENTER_CROP) {
            requestOptions = requestOptions.centerCrop();
        } else if (options.scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            requestOptions = requestOptions.centerInside();
        }
        return requestOptions;
    }

    public void displayImage(Context context, ImageView imageView, String uri, DisplayImageOptions options) {
        // Set before loading so the view matches the chosen transformation; with null the view
        // keeps its current scale type.
        if (options.scaleType != null) {
            imageView.setScaleType(options.scaleType);
        }
        Glide.with(context).load(uri).apply(buildRequestOptions(context, options)).into(imageView);
    }
}
