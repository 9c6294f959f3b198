/*
 * Opens the back-facing camera, sets its preview size, focus and display rotation, and controls
 * preview and torch. It hands single preview frames to a Handler and crops frames to the on-screen
 * framing rectangle for decoding. Calls must follow the order: open with a(surfaceView, holder),
 * startPreview, then requestPreviewFrame once for each frame wanted. Close with b(). Every public
 * method is synchronized on the manager, because the camera, preview size and framing rectangle
 * are shared between the UI and the decoding thread.
 */
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 打开后置摄像头、预览，并按取景框把预览帧交给解码线程
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    /**
     * The limit is 2,073,600 pixels; preview sizes above it are skipped unless every size is
     * larger.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private int displayOrientation;
    private SurfaceView surfaceView;
    private Rect framingRect;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 摄像头是否已打开
     */
    public synchronized boolean a() {
        return camera != null;
    }

    /**
     * 打开摄像头并把预览输出到 surfaceView
     */
    public synchronized void a(SurfaceView surfaceView, SurfaceHolder holder) throws IOException {
        // Camera.open() without an id opens the first back-facing camera and returns null if there
        // is none, which becomes an IOException here.
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("no back-facing camera");
        }
        try {
            Camera.Parameters parameters = theCamera.getParameters();
            // Example: supported sizes 3840x2160 (8,294,400 pixels, over the limit), 1920x1080 and
            // 1280x720 give 1920x1080.
            previewSize = chooseLargestSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            theCamera.setParameters(parameters);
            displayOrientation = computeDisplayOrientation();
            theCamera.setDisplayOrientation(displayOrientation);
            theCamera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            // On any setup failure the camera is released before rethrowing, and the fields are
            // not assigned, so a() still reports closed and the hardware is not left held.
            theCamera.release();
            throw e;
        }
        this.surfaceView = surfaceView;
        camera = theCamera;
    }

    private static Camera.Size chooseLargestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    private int computeDisplayOrientation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // getRotation returns 0 to 3, so degrees is 0, 90, 180 or 270. Adding 360 keeps the result
        // non-negative; for example, sensor orientation 90 with ROTATION_0 gives 90, and with
        // ROTATION_90 gives 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 预览尺寸（摄像头方向）
     */
    public synchronized Camera.Size g() {
        return previewSize;
    }

    /**
     * 设置取景框（预览 View 中的坐标），只解码框内的部分
     */
    public synchronized void a(Rect framingRect) {
        this.framingRect = framingRect;
    }

    /**
     * 关闭摄像头
     */
    public synchronized void b() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Clearing previewing here lets startPreview work again after the camera is reopened.
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * 请求一帧预览数据，以 message(what, width, height, data) 发给 handler
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // The callback is one-shot, so the decoding side must call requestPreviewFrame again
            // for each further frame. The message carries width in arg1, height in arg2 and the
            // raw frame bytes in obj.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 取景框对应的那部分预览数据
     */
    public synchronized PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Defaults to the whole frame; cropping happens only when a framing rectangle is set and
        // the view has a non-zero size, since a zero size would give a scale that cannot be
        // inverted.
        Rect rect = new Rect(0, 0, width, height);
        if (framingRect != null && surfaceView != null && surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0) {
            // The matrix maps frame coordinates to view coordinates: rotate by the display
            // orientation, shift the rotated bounds back to the origin, then scale to the view
            // size. Its inverse carries the framing rectangle back into the frame. Example: a
            // 1920x1080 frame, orientation 90 and a 1080x1920 view give scale 1. The view
            // rectangle (240,660,840,1260) then maps to frame rectangle (660,240,1260,840).
            Matrix matrix = new Matrix();
            matrix.postRotate(displayOrientation);
            RectF bounds = new RectF(0, 0, width, height);
            matrix.mapRect(bounds);
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(surfaceView.getWidth() / bounds.width(), surfaceView.getHeight() / bounds.height());
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            RectF frame = new RectF(framingRect);
            inverse.mapRect(frame);
            Rect mapped = new Rect();
            frame.round(mapped);
            // intersect clips mapped to the frame bounds; if the two do not overlap, the whole
            // frame is kept.
            if (mapped.intersect(rect)) {
                rect = mapped;
            }
        }
        // The final false leaves the luminance data unflipped horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
