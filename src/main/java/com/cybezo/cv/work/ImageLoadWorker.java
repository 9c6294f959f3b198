/*
 * Cancellable task that makes sure a page's processed image exists, decodes it sampled toward a
 * target size and hands it to the subclass. onPrepare runs first, on the worker thread.
 */
package com.cybezo.cv.work;

import android.graphics.Bitmap;

import com.cybezo.cv.model.ScanInfo;

/**
 * 加载一页处理后的图片，按目标尺寸采样
 */
public abstract class ImageLoadWorker extends Worker {
    private final ScanInfo info;
    private int targetWidth;
    private int targetHeight;

    public ImageLoadWorker(ScanInfo info) {
        this.info = info;
    }

    protected void onPrepare() {
    }

    protected void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public abstract void onImageLoaded(Bitmap bitmap, ScanInfo info);

    @Override
    public void doWork() {
        onPrepare();
        // Cancellation is checked before the costly processing and again before decoding; if
        // processing fails, onImageLoaded is skipped.
        checkStopped();
        String path = ImageOperatePool.operate(info);
        checkStopped();
        if (path != null) {
            onImageLoaded(ImageOperatePool.decode(path, targetWidth, targetHeight), info);
        }
    }
}
