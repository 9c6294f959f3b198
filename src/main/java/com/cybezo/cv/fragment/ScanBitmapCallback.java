/*
 * Receives the result of an image load and shows it in the scan fragment's image view, turned by
 * the scan's current rotation in degrees; a failed load leaves the view as it was.
 */
package com.cybezo.cv.fragment;

import android.graphics.Bitmap;

import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.work.ImageOperatePool;

class ScanBitmapCallback implements ImageOperatePool.LoadCallback {
    final ScanFragment fragment;
    final ScanInfo info;

    ScanBitmapCallback(ScanFragment fragment, ScanInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        fragment.imageView.setBitmap(bitmap);
        fragment.imageView.setRotateAngle(info.getRotation().getValue());
        fragment.imageView.postInvalidate();
    }
}
