/*
 * A SurfaceView that drives the legacy android.hardware.Camera and feeds preview frames to a
 * subclass. When the surface is created, it opens the camera, picks preview and picture sizes that
 * suit the view and passes the camera to onCameraReady. It then stretches the layout to cover the
 * view and starts the preview. Each frame arrives in one reused callback buffer and goes to
 * onFrame while the lock on this is held, after which the buffer is queued again. The same lock
 * guards the capturing flag used by takePicture, and an optional CameraCallback hears about
 * errors, preview state and processed frames.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.tools.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public abstract class AbsCameraView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = AbsCameraView.class.getSimpleName();
    /**
     * Null until openCamera succeeds, and null again after releaseCamera.
     */
    private Camera camera;
    /**
     * The single preview buffer shared with the camera; it is reallocated only when the required
     * frame length changes.
     */
    private byte[] buffer;
    private Debug log;
    /**
     * The sizes chosen at open time; getPreviewSize and getPictureSize prefer these cached values
     * over querying the camera.
     */
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    /**
     * The factor updateViewSize applies so the preview covers the view; it stays 1 until that
     * runs.
     */
    private float scaleRatio = 1F;
    private int previewFormat;
    private CameraCallback cameraCallback;

    public AbsCameraView(Context context) {
        super(context);
        init();
    }

    public AbsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AbsCameraView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Maps a touch from view pixels to the camera's -1000..1000 area space and builds a square of
     * side 300*scale around it, clamping each edge to that range. Example: with width 1080, x 540
     * gives centerX 0 and a rect from -150 to 150. At x 1080, centerX is 1000, so the right edge
     * 1150 is clamped to 1000 and the square is only 150 wide.
     */
    private static Rect calculateFocusRect(float x, float y, float scale, int width, int height) {
        int dp = Float.valueOf(300 * scale).intValue();
        int centerX = (int) (x / width * 2000 - 1000);
        int centerY = (int) (y / height * 2000 - 1000);
        RectF rectF = new RectF(clamp(centerX - dp / 2, -1000, 1000), clamp(centerY - dp / 2, -1000, 1000), clamp(centerX + dp / 2, -1000, 1000), clamp(centerY + dp / 2, -1000, 1000));
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Picks a preview size whose aspect ratio is within 0.3 of the view's. It prefers the smallest
     * such size with at least as many pixels as the view. Failing that it takes the largest size
     * of that ratio, and failing that the largest size of any ratio.
     */
    private Camera.Size choosePreviewSize(Camera.Parameters cameraParams) {
        float width = getWidth();
        float height = getHeight();
        // With a zero view height the ratio is infinite or NaN, so no size passes the test below
        // and the largest supported size is chosen.
        float targetRatio = width * 1F / height;
        int rotation = ImageUtils.getDisplayRotation(getContext());
        List<Camera.Size> prevSizes = cameraParams.getSupportedPreviewSizes();
        // Sorts with the largest area first.
        Collections.sort(prevSizes, new Comparator() {
            public int compareArea(Camera.Size lhs, Camera.Size rhs) {
                int lhsArea = lhs.width * lhs.height;
                int rhsArea = rhs.width * rhs.height;
                if (lhsArea < rhsArea)
                    return 1;
                else if (lhsArea > rhsArea)
                    return -1;
                else
                    return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareArea((Camera.Size) o1, (Camera.Size) o2);
            }
        });
        ArrayList<Camera.Size> feasible = new ArrayList<>();
        for (Camera.Size size : prevSizes) {
            // At rotation 90 or 270 the camera width and height are swapped before comparing,
            // because the preview is then turned across the view. Example: a 1080x1920 view (ratio
            // 0.5625) at rotation 90 accepts 1920x1080, whose swapped ratio is also 0.5625.
            float sizeRatio = (rotation == 90 || rotation == 270 ? size.height : size.width) * 1F / (rotation == 90 ||
                    rotation == 270 ? size.width : size.height);
            if (Math.abs(targetRatio - sizeRatio) < 0.3F) {
                // Inserting at the front reverses the descending sort, so feasible runs from
                // smallest area to largest.
                feasible.add(0, size);
            }
        }
        Camera.Size result = null;
        if (!feasible.isEmpty()) {
            for (Camera.Size size : feasible) {
                // The first size covering the view's pixel count is therefore the smallest one
                // that does; for a 1080x1920 view, 1920x1080 passes while 1280x720 is skipped.
                if (!(size.width * size.height >= getWidth() * getHeight())) continue;
                result = size;
                break;
            }
            if (result == null) {
                // No feasible size is large enough, so the last and largest one is used.
                result = feasible.get(feasible.size() - 1);
            }
        } else {
            result = prevSizes.get(0);
        }
        return result;
    }

    /**
     * Returns the largest picture size whose ratio is within 0.01 of the chosen preview size and
     * whose longer side is under 4000. Example: with a 1920x1080 preview, 4032x3024 fails the
     * ratio test and 3840x2160 is taken.
     */
    private Camera.Size choosePictureSize(Camera.Parameters cameraParams, Camera.Size defPrevSize) {
        List<Camera.Size> pictSizes = cameraParams.getSupportedPictureSizes();
        Collections.sort(pictSizes, new Comparator() {
            public int compareArea(Camera.Size lhs, Camera.Size rhs) {
                int lhsArea = lhs.width * lhs.height;
                int rhsArea = rhs.width * rhs.height;
                if (lhsArea < rhsArea)
                    return 1;
                else if (lhsArea > rhsArea)
                    return -1;
                else
                    return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareArea((Camera.Size) o1, (Camera.Size) o2);
            }
        });

        float targetRatio = defPrevSize.width * 1F / defPrevSize.height;
        for (Camera.Size size : pictSizes) {
            float sizeRatio = size.width * 1F / size.height;
            if (!(Math.abs(targetRatio - sizeRatio) < 0.01F)) continue;
            if (!(Math.max(size.width, size.height) < 4000)) continue;
            return size;
        }
        //万一失败，则返回列表中第一个
        return pictSizes.get(0);
    }

    /**
     * Tap-to-focus. It cancels any running focus, sets a single focus area of weight 800 around
     * the touch when the camera supports focus areas, and switches to auto focus. When the focus
     * cycle reports back, it restores the previous focus mode whether focusing succeeded or not.
     */
    private void focusOnTouch(MotionEvent event, Camera camera) {
        int width = getWidth();
        int height = getHeight();
        Rect focusRect = calculateFocusRect(event.getX(), event.getY(), 1F, width, height);
        camera.cancelAutoFocus();
        Camera.Parameters paras = camera.getParameters();
        if (paras.getMaxNumFocusAreas() > 0) {
            ArrayList<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(focusRect, 800));
            paras.setFocusAreas(focusAreas);
        } else {
            Log.i(TAG, "focus areas not supported");
        }
        // The mode is saved before switching so the callback can put back continuous focus, or
        // whatever mode was active.
        final String initFocusMode = paras.getFocusMode();
        paras.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(paras);

        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Camera.Parameters paras = camera.getParameters();
                paras.setFocusMode(initFocusMode);
                camera.setParameters(paras);
            }
        });
    }

    /**
     * Failures here are only logged, so they never reach the onError path of the surface
     * callbacks.
     */
    private void bindPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Error while START preview for camera", e);
        }
    }

    /**
     * Reconnects a camera that is already open and keeps its earlier configuration. Only a freshly
     * opened camera gets its focus mode, sizes, display orientation and format set. If opening
     * fails, the method returns with camera still null and both flags untouched.
     */
    private void openCamera() {
        if (camera != null) {
            try {
                camera.reconnect();
            } catch (IOException e) {
                e.printStackTrace();
                camera = null;
            }
        }
        if (camera == null) {
            try {
                // Camera.open() opens the first back-facing camera and returns null when the
                // device has none.
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (camera == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                camera.enableShutterSound(true);
            }

            Camera.Parameters params = camera.getParameters();
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            // The picture size is matched to the preview size, so the preview size must be chosen
            // first.
            previewSize = choosePreviewSize(params);
            pictureSize = choosePictureSize(params, previewSize);
            params.setPreviewSize(previewSize.width, previewSize.height);
            params.setPictureSize(pictureSize.width, pictureSize.height);

            camera.setParameters(params);
            camera.setDisplayOrientation(ImageUtils.getDisplayRotation(getContext()));

            previewFormat = params.getPreviewFormat();
        }
        // Both paths clear the flags, since a reconnected or new camera is neither previewing nor
        // capturing yet.
        capturing = false;
        previewing = false;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Matches the preview's shorter side to the view width and its longer side to the view height.
     * It applies the larger of the two scales, so the preview covers the view and the other layout
     * dimension grows past it. Example: a 1080x2160 view with a 1920x1080 preview gives scaleX 1.0
     * and scaleY 1.125, so the width becomes 1215 and scaleRatio 1.125.
     */
    private void updateViewSize() {
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = params.getPreviewSize();
        ViewGroup.LayoutParams lp = getLayoutParams();

        if (size != null && lp != null) {
            float scaleX = getWidth() * 1F / Math.min(size.width, size.height);
            float scaleY = getHeight() * 1F / Math.max(size.width, size.height);

            if (scaleX < scaleY) { //高度撑满
                scaleRatio = scaleY;
                lp.width = (int) (scaleY * Math.min(size.width, size.height));
            } else { //宽度撑满
                scaleRatio = scaleX;
                lp.height = (int) (scaleX * Math.max(size.width, size.height));
            }

            requestLayout();
        }
    }

    /**
     * Registering as the holder callback is what starts the camera life cycle; every constructor
     * calls this.
     */
    protected void init() {
        log = new Debug(TAG);
        getHolder().addCallback(this);
    }

    public void onPause() {
    }

    /**
     * Called from surfaceCreated before the layout is resized and the preview starts; the camera
     * is null if opening failed.
     */
    protected abstract void onCameraReady(Camera camera);

    /**
     * Receives each preview frame in the shared buffer while the lock on this is held.
     */
    protected abstract void onFrame(byte[] frame);

    /**
     * Does nothing while no camera is open or a capture is running. The flag check and the
     * takePicture call both run under the lock on this, which onPreviewFrame also holds, so a
     * capture cannot start in the middle of onFrame.
     */
    public void takePicture(final Camera.PictureCallback pictureCallback) {
        synchronized (this) {
            synchronized (this) {
                if (camera == null || capturing) {
                    return;
                }
                capturing = true;
            }
            camera.takePicture(new Camera.ShutterCallback() {
                public void onShutter() {
                }
            }, null, new Camera.PictureCallback() {
                // The camera stops its preview after taking a picture, so both flags are cleared
                // before the caller's callback runs outside the lock; restarting the preview is
                // left to startPreview.
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    synchronized (AbsCameraView.this) {
                        capturing = false;
                        previewing = false;
                    }
                    pictureCallback.onPictureTaken(bytes, camera);
                }
            });
        }
    }

    /**
     * Torch mode keeps the flash lit continuously. Any failure while setting the parameters is
     * printed and ignored, leaving the flash as it was.
     */
    public void setFlashOn(boolean on) {
        try {
            if (camera != null) {
                Camera.Parameters cameraParams = camera.getParameters();
                cameraParams.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOffFlash() {
        setFlashOn(false);
    }

    /**
     * Stops the preview before releasing the camera, the same order surfaceDestroyed uses.
     */
    public void close() {
        stopPreview();
        releaseCamera();
    }

    /**
     * Sizes the buffer for one frame: width times height times the format's bits per pixel,
     * divided by 8. For 1280x720 in NV21 (12 bits) that is 1,382,400 bytes. Only this one buffer
     * is queued, so frames arriving while it is in use are dropped by the camera. With no camera
     * open, the exception is logged and previewing is left unchanged.
     */
    public void startPreview() {
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = params.getPreviewSize();
            int bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8;
            if (buffer == null || buffer.length != bufferSize) {
                buffer = new byte[bufferSize];
            }
            camera.addCallbackBuffer(buffer);
            camera.setPreviewCallbackWithBuffer(AbsCameraView.this);
            camera.startPreview();
            camera.cancelAutoFocus();
            previewing = true;
            if (cameraCallback != null) {
                cameraCallback.onPreviewStateChanged(previewing);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while START preview for camera", e);
        }
    }

    /**
     * previewing is cleared and the listener told before the camera is stopped, even when no
     * camera is open.
     */
    public void stopPreview() {
        try {
            previewing = false;
            if (cameraCallback != null) {
                cameraCallback.onPreviewStateChanged(previewing);
            }
            if (camera != null) {
                camera.stopPreview();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while STOP preview for camera", e);
        }
    }

    public void toggleFlash() {
        setFlashOn(!isFlashOn());
    }


    /**
     * The same array the camera writes into; its contents are overwritten once the buffer is
     * queued again after a frame.
     */
    protected byte[] getBuffer() {
        return buffer;
    }

    /**
     * Falls back to querying the camera, and to 0x0 when no camera is open.
     */
    public SizeD getPictureSize() {
        if (pictureSize != null) {
            return new SizeD(pictureSize.width, pictureSize.height);
        }
        try {
            Camera.Size size = camera.getParameters().getPictureSize();
            return new SizeD(size.width, size.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SizeD(0, 0);
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    /**
     * Uses the same fallback order as getPictureSize.
     */
    public SizeD getPreviewSize() {
        if (previewSize != null) {
            return new SizeD(previewSize.width, previewSize.height);
        }
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            return new SizeD(size.width, size.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SizeD(0, 0);
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    /**
     * Any mode other than off, such as torch or auto, counts as on, so toggleFlash then turns the
     * flash off.
     */
    public boolean isFlashOn() {
        if (camera != null) {
            String flashMode = camera.getParameters().getFlashMode();
            return !Camera.Parameters.FLASH_MODE_OFF.equals(flashMode);
        } else {
            return false;
        }
    }

    private boolean previewing = false;

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Package-private, and read or written under the lock on this.
     */
    boolean capturing = false;

    public boolean isCapturing() {
        synchronized (this) {
            return capturing;
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (this) {
            onFrame(data);
        }
        if (cameraCallback != null) {
            cameraCallback.onFrameProcessed();
        }
        camera.addCallbackBuffer(buffer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (camera != null && previewing) {
            focusOnTouch(event, camera);
        }
        return super.onTouchEvent(event);
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            openCamera();
            bindPreviewDisplay(holder);
        } catch (Exception e) {
            if (cameraCallback != null) {
                cameraCallback.onError(e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openCamera();
            onCameraReady(camera);
            updateViewSize();
            bindPreviewDisplay(holder);
        } catch (Exception e) {
            if (cameraCallback != null) {
                cameraCallback.onError(e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            stopPreview();
            releaseCamera();
        } catch (Exception e) {
            if (cameraCallback != null) {
                cameraCallback.onError(e);
            }
        }
    }

    /**
     * An optional listener set through setCameraCallback; with none set, exceptions from the
     * surface callbacks are dropped silently.
     */
    public interface CameraCallback {

        void onError(Exception e);

        /**
         * Receives the new previewing value from startPreview and stopPreview.
         */
        void onPreviewStateChanged(boolean inPreview);

        /**
         * Called after each onFrame, outside the lock and before the buffer is requeued.
         */
        void onFrameProcessed();
    }
}
