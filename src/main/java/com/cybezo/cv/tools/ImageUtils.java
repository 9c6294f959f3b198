/*
 * Computes how far the back camera's picture must turn clockwise to match the current screen
 * rotation, in degrees.
 */
package com.cybezo.cv.tools;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

public class ImageUtils {

    /**
     * 后置摄像头画面顺时针旋转多少度才与屏幕方向一致
     */
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display's rotation constant runs 0 to 3, so multiplying by 90 gives degrees.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // Adding 360 keeps the remainder non-negative. For example, sensor orientation 90 with the
        // screen at 270 gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }
}
