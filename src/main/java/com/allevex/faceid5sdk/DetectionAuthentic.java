/*
 * Keeps one shared instance holding a ResultListener and starts the liveness sample activity with
 * action count and timeout extras. Each report method passes one outcome to that listener, then
 * clears the shared instance, so the next getInstance call builds a new object with the listener
 * it is given.
 */
package com.allevex.faceid5sdk;

import android.content.Context;
import android.content.Intent;

import com.allevex.faceid5sdk.listener.ResultListener;
import com.cytalin.libcommon.utility.LogUtil;
import com.cytalin.libimagecapture.datatype.DetectedRect;
import com.cytalin.liveness.sample.SampleStartActivity;

public class DetectionAuthentic {
    public static final String TAG = "DetectionAuthentic";
    private static DetectionAuthentic instance;
    private ResultListener listener;

    /**
     * The context argument is not stored; only the listener is kept.
     */
    public DetectionAuthentic(ResultListener listener, Context context) {
        this.listener = listener;
    }


    public static synchronized DetectionAuthentic getInstance(Context context, ResultListener listener) {


        // If an instance already exists, the listener passed here is ignored and the earlier one
        // keeps getting results until a report call clears the instance.
        if (instance == null) {
            instance = new DetectionAuthentic(listener, context);
        }
        return instance;
    }

    private void resetInstance() {
        instance = null;
    }

    /**
     * 开启活体检测
     */
    public void startDetection(Context context, int totalActions, int timeoutMs) {
        try {
            Intent intent = new Intent(context, SampleStartActivity.class);
            intent.putExtra("TotalActions", totalActions);
            intent.putExtra("TimeoutMs", timeoutMs);
            // Any exception while starting the activity is only logged, so no listener callback
            // follows.
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error(TAG, "无法开始活体检测...", e);
        }
    }

    /**
     * 活体检测结果
     */

    public void reportResult(String resultCode, String result) {
        listener.onResult(resultCode, result);
        // The listener is called before the shared instance is cleared.
        resetInstance();
    }


    public void reportData(byte[] credential) {
        listener.onData(credential);
        resetInstance();
    }

    public void reportImageWithRect(byte[] data, DetectedRect rect) {
        listener.onImageWithRect(data, rect);
        resetInstance();
    }

    public void reportImage(byte[] data) {
        listener.onImage(data);
        resetInstance();
    }


}
