/*
 * Runs a face detection through the DetectionAuthentic SDK and turns its callbacks into success,
 * error or failure calls on a VerifyResultListener. startVerify clears any earlier image and
 * starts detection with this object as the SDK's ResultListener. onImage stores the captured
 * bytes, and onResult reports the outcome. Both post their listener call through a Handler, so the
 * listener runs on the thread that built the presenter. After success, getImageBase64 encodes the
 * stored bytes.
 */
package com.cybezo.faceverify;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.allevex.faceid5sdk.DetectionAuthentic;
import com.allevex.faceid5sdk.listener.ResultListener;
import com.cytalin.libimagecapture.datatype.DetectedRect;

public class FaceVerifyPresenter implements ResultListener {
    FaceVerifyPresenter.VerifyResultListener listener;

    public FaceVerifyPresenter(VerifyResultListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the bytes from the last onImage; startVerify resets it to null.
     */
    byte[] imageData = null;

    @Override
    public void onData(byte[] bytes) {

    }

    @Override
    public void onImageWithRect(byte[] bytes, DetectedRect detectedRect) {

    }

    @Override
    public void onImage(byte[] bytes) {
        // The bytes are stored before posting, and the posted task reads the field when it runs. A
        // null image is reported as a failure instead of a success.
        this.imageData = bytes;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (imageData != null) {
                        listener.onVerifySuccess(FaceVerifyPresenter.this);
                    } else
                        listener.onVerifyFailed("");
                }
            }
        });
    }

    /**
     * A Handler created without a Looper argument binds to the constructing thread's Looper, so
     * the presenter must be created on such a thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onResult(String code, String message) {
        // The test uses message, not code. Only the message "2000" reports onVerifyError; every
        // other result reports onVerifyFailed with an empty string.
        Runnable runnable = "2000".equals(message) ? new Runnable() {

            @Override
            public void run() {
                if (listener != null)
                    listener.onVerifyError();
            }
        } : new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onVerifyFailed("");
            }
        };
        handler.post(runnable);
    }

    public String getImageBase64() {
        return Base64.encodeToString(imageData, Base64.NO_WRAP);
    }

    /**
     * Exceptions from startDetection are only printed, and no listener callback follows in that
     * case.
     */
    public void startVerify(Context context) {

        imageData = null;
        DetectionAuthentic detectionAuthentic = DetectionAuthentic.getInstance(context, this);
        try {
            detectionAuthentic.startDetection(context, 3, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface VerifyResultListener {
        void onVerifySuccess(FaceVerifyPresenter faceVerifyPresenter);

        void onVerifyError();

        void onVerifyFailed(String message);
    }
}
