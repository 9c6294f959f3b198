/*
 * Declares what a scanning screen supplies to the scanning code: the camera manager, handler,
 * overlay view and activity, plus callbacks for delivering a decoded result and restarting
 * preview.
 */
package com.google.zxing.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.view.ScanViewer;

/**
 * 定义与扫码相关操作接口
 */
public interface CaptureInterface {

    CameraManager getCameraManager();

    void handleResult(Result rawResult, Bitmap barcode, float scaleFactor);

    void restartPreview();

    Handler getHandler();

    ScanViewer getScanViewer();

    Activity getActivity2();

}
