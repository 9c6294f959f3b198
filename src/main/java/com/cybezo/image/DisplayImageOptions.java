/*
 * Immutable options for one image display, made only through Builder since the constructor is
 * private. Both caches default to on; bitmap config and scale type stay null until set.
 * ImageCacheManager reads the package-private fields directly to build its Glide request.
 */
package com.cybezo.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 一次图片显示的选项
 */
public class DisplayImageOptions {
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final Bitmap.Config bitmapConfig;
    final ImageView.ScaleType scaleType;

    private DisplayImageOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
        scaleType = builder.scaleType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean cacheInMemory = true;
        private boolean cacheOnDisk = true;
        /**
         * Null means no preference; ImageCacheManager acts only on RGB_565 and on FIT_CENTER,
         * CENTER_CROP and CENTER_INSIDE.
         */
        private Bitmap.Config bitmapConfig;
        private ImageView.ScaleType scaleType;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Copies the builder's current values, so one builder can build several independent
         * instances.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
