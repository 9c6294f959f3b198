/*
 * Runs liveness detection through the base activity and, once face info arrives, reads the frame
 * bytes on a background task and gives them to the result callback before finishing.
 * onFaceInfoReceived starts the task, and onPreExecute shows a progress dialog that cannot be
 * cancelled and that onPause dismisses. doInBackground reads the frames, and onPostExecute reports
 * success, or failure with code 2002 if the callback throws. A detection restart starts detection
 * again at once.
 */
package com.allevex.faceid5sdk;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;

/*
 * 这个activity是一个样例, 只描述了调用活体检测sdk的最小环境需求.
 */
public class SampleLivenessActivity extends LivenessMainTestActivity {

    public static final String TAG = "SampleLivenessActivity";

    // need to show progress dialog
    ProgressDialog progressDialog;
    /**
     * Holds the bytes last read from the detection frames and is written on the background thread.
     */
    byte[] imageData;

    /**
     * 取出检测帧的图片数据并交给结果回调
     */
    class LivenessCompareTask extends AsyncTask<Void, Void, byte[]> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(SampleLivenessActivity.this, null, "正在比对，请稍等", true, false);
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            LivenessDetectionFrames frames = getLivenessFrames();
            // With no frames the result is null, and onPostExecute still passes that null to
            // onSuccess.
            if (frames == null) {
                return null;
            }
            imageData = frames.a;

            return imageData;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            try {
                resultCallback.onSuccess(result);

                // we should finish this activity
                finish();
            } catch (Exception ex) {
                resultCallback.onFailure("活体检测失败，请重试", "2002");
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {

        super.onPause();

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 基类回调函数实现
     */

    @Override
    public void onFrameResult(LivenessDetectionFrames frames, CytalinFaceInfo faceInfo) {

        // do nothing
    }

    @Override
    public void onFrameAvailable(int imageCount, LivenessDetectionFrames frames) {

        super.onFrameAvailable(imageCount, frames);
    }

    @Override
    public void onFaceInfoReceived(CytalinFaceInfo faceInfo) {

        // Calls the base onFrameResult directly, bypassing this class's empty override, with no
        // frames attached.
        super.onFrameResult(null, faceInfo);

        // the frames are read off the ui thread:
        // show dialog and start task for it
        LivenessCompareTask task = new LivenessCompareTask();
        task.execute();
        return;
    }

    @Override
    public void onError(Throwable error) {

        super.onError(error);
    }

    @Override
    public void onDetectionRestart() {

        super.onDetectionRestart();
        // Detection starts again at once, after the base restart handling has run.
        super.startDetection();
    }
}
