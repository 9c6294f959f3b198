/*
 * Captures an ID card with the back camera. A shot arrives in onPictureTaken, which switches the
 * screen to the processing layout and reports the image with the frame rectangle to
 * DetectionAuthentic. A Timer resets the UI one second later. The camera controller lives from
 * onResume to onPause.
 */
package com.allevex.faceid5sdk;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.cytalin.libimagecapture.CameraController;
import com.cytalin.libimagecapture.datatype.DetectedRect;
import com.cytalin.liveness.sample.R;

import java.util.Timer;

/*
 * 证件拍摄样例: 把证件放进取景框, 按拍摄按钮, 拍到的图片和取景框在图中的位置交给 DetectionAuthentic.
 */
public class SampleIdcardCaptorMainActivity extends Activity implements Camera.PictureCallback {

    public static final String TAG = "SampleIdcardCaptorMainActivity";

    View previewView;
    View frameView;
    View captureLayout;
    View processingLayout;
    View animationView;
    CameraController cameraController;

    int frameLeft;
    int frameTop;
    int frameRight;
    int frameBottom;
    int previewWidth;
    int previewHeight;
    int cropLeft;
    int cropTop;
    int cropRight;
    int cropBottom;

    Boolean isCapturing = false;
    Timer captureTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the main thread, so uncaught crashes on that thread go to
        // CrashLogHandler.
        Thread.currentThread().setUncaughtExceptionHandler(new CrashLogHandler(this));
        setContentView(R.layout.cytalin_activity_sample_idcard_captor);
        previewView = findViewById(R.id.cytalin_preview);
        frameView = findViewById(R.id.cytalin_idcard_frame);
        captureLayout = findViewById(R.id.cytalin_capture_layout);
        processingLayout = findViewById(R.id.cytalin_processing_layout);
        animationView = findViewById(R.id.cytalin_processing_animation);
        findViewById(R.id.cytalin_capture).setOnClickListener(new CaptureClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back camera, with no preview callback and this activity as the picture callback.
        cameraController = new CameraController(Camera.CameraInfo.CAMERA_FACING_BACK, (SurfaceView) previewView,
                null, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraController.release();
        cameraController = null;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        synchronized (isCapturing) {
            // Marks a capture as in progress and swaps the capture controls for the fading-in
            // processing animation.
            isCapturing = true;
            captureLayout.setVisibility(View.INVISIBLE);
            processingLayout.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.VISIBLE);
            animationView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        }
        // The rectangle is the frame shifted by the crop origin: frameLeft 120 with cropLeft 20
        // gives left 100, and the other edges shift the same way.
        DetectionAuthentic.getInstance(this, null).reportImageWithRect(data, new DetectedRect(
                frameLeft - cropLeft, frameTop - cropTop, frameRight - cropLeft, frameBottom - cropTop));
        // the capture button comes back for the next card
        captureTask = new Timer();
        // java.util.Timer runs the task on its own background thread after 1000 ms.
        captureTask.schedule(new UiResetTimerTask(this), 1000L);
    }
}
