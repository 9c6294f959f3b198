/*
 * Receives the decoded text and barcode image when a scan succeeds.
 */
package com.cybezo.service.scan.qrd;

import android.graphics.Bitmap;

/**
 * 扫码识别成功的回调
 */
public interface OnCaptureCallback {
    void onCaptured(String code, Bitmap barcode);
}
