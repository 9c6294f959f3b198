/*
 * Runs a face liveness check on the front camera and reports the outcome through
 * DetectionAuthentic before finishing. onResume builds the CameraController and then calls
 * onDetectionRestart. startDetection reads the controller's preview size, so it needs a live
 * controller, and onPreviewFrame hands frames to the detector only while one exists. Detector
 * callbacks update currentAction and actionProgress and post UI work to a main-looper handler,
 * whose pending posts are cleared on each action change, result, stop and restart. onPause stops
 * the detector before releasing the camera, and a failure reports code 2000 or 2001 and finishes
 * the activity.
 */
package com.allevex.faceid5sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.IIndependentLivenessStatusListener;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.LivenessDetector;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.LivenessStatusListenerIf;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FacialActionType;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectorConfig;
import com.cytalin.libcommon.utility.LogUtil;
import com.cytalin.libimagecapture.CameraController;
import com.cytalin.liveness.sample.R;

import java.util.ArrayList;

/*
 * 活体检测页的基类: 打开前置摄像头, 把预览帧交给检测器, 提示当前动作, 把结果交给 DetectionAuthentic.
 * 检测在子类的 onDetectionRestart 里开始.
 */
public class LivenessMainTestActivity extends Activity
        implements LivenessStatusListenerIf, IIndependentLivenessStatusListener, Camera.PreviewCallback {

    public static final String TAG = "LivenessMainTestActivity";

    /**
     * Static, so every instance of this class shares it: removeCallbacksAndMessages(null) in one
     * activity also drops posts queued by another.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    ActionPrompt actionPrompt;
    ActionView actionView;
    /**
     * Detector action code. It starts at FOCUS, is reset to FOCUS by onDetectionRestart and is
     * replaced on each onActionChanged.
     */
    int currentAction = FacialActionType.FOCUS.code;
    /**
     * Latest imageCount from onFrameDetected, reset to 0 on restart.
     */
    int actionProgress;
    final ResultCallback resultCallback = new ResultCallback();

    /**
     * Filled from intent extras in onCreate and read when startDetection builds a detector, so the
     * extras apply to every detector this activity creates.
     */
    final LivenessDetectorConfig config = new LivenessDetectorConfig();
    SurfaceView previewView;
    CameraController cameraController;
    /**
     * Null whenever no detection runs, and onPreviewFrame drops frames while it is null.
     */
    LivenessDetector detector;

    /**
     * 检测结果交给 DetectionAuthentic 的回调
     */
    class ResultCallback {
        /**
         * Passes the image bytes to reportImage on the DetectionAuthentic instance fetched with
         * this activity and null.
         */
        void onSuccess(byte[] data) {
            DetectionAuthentic.getInstance(LivenessMainTestActivity.this, null).reportImage(data);
        }

        /**
         * The callers below use code 2000 for errors and 2001 for a failed liveness check.
         */
        void onFailure(String message, String code) {
            DetectionAuthentic.getInstance(LivenessMainTestActivity.this, null).reportResult(message, code);
        }
    }

    /**
     * 当前动作的文字提示
     */
    static class ActionPrompt {
        final TextView textView;

        ActionPrompt(TextView textView) {
            this.textView = textView;
        }

        /**
         * Any type other than EYE_CLOSE, MOUTH_OPEN and HEAD_UP, FOCUS included, gets the focus
         * hint; for example, MOUTH_OPEN shows the mouth-open string.
         */
        void prompt(Context context, FacialActionType type) {
            int hint;
            switch (type) {
                case EYE_CLOSE:
                    hint = R.string.cytalin_step_hint_eyeclose;
                    break;
                case MOUTH_OPEN:
                    hint = R.string.cytalin_step_hint_mouthopen;
                    break;
                case HEAD_UP:
                    hint = R.string.cytalin_step_hint_headup;
                    break;
                default:
                    hint = R.string.cytalin_step_hint_focus;
            }
            textView.setText(context.getString(hint));
        }
    }

    /**
     * 当前动作的示意图, 图的 level 是已采集的图片数
     */
    static class ActionView {
        final ImageView imageView;

        ActionView(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Picks the mouth or chin image for those two actions and the eye-location image for every
         * other code. It then sets the image level to progress, so a level-aware drawable can
         * reflect it.
         */
        void showAction(int action, int progress) {
            FacialActionType type = FacialActionType.a(action);
            if (type == FacialActionType.MOUTH_OPEN) {
                imageView.setImageResource(R.mipmap.cytalin_mouth_open);
            } else if (type == FacialActionType.HEAD_UP) {
                imageView.setImageResource(R.mipmap.cytalin_chin_up);
            } else {
                imageView.setImageResource(R.mipmap.cytalin_detect_eye_location);
            }
            imageView.setImageLevel(progress);
        }

        /**
         * Does not call setImageLevel, so the level set by the last showAction stays.
         */
        void showDefaultAction() {
            imageView.setImageResource(R.mipmap.cytalin_detect_eye_location);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cytalin_sample_liveness_detection_main_portrait_phone);
        previewView = (SurfaceView) findViewById(R.id.cytalin_preview);
        actionPrompt = new ActionPrompt((TextView) findViewById(R.id.cytalin_action_prompt));
        actionView = new ActionView((ImageView) findViewById(R.id.cytalin_action_image));
        findViewById(R.id.cytalin_close).setOnClickListener(new FinishClickListener(this));
        // Missing extras default to 3 actions and a 10000 ms timeout.
        config.totalActions = getIntent().getIntExtra("TotalActions", 3);
        config.timeoutMs = getIntent().getIntExtra("TimeoutMs", 10000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Front camera. The activity is passed as a Camera.PreviewCallback, so frames reach
            // onPreviewFrame.
            cameraController = new CameraController(Camera.CameraInfo.CAMERA_FACING_FRONT, previewView, this, null);
        } catch (RuntimeException e) {
            // A RuntimeException while creating the camera reports code 2000 and finishes. The
            // return keeps onDetectionRestart from running without a controller.
            onError(e);
            return;
        }
        onDetectionRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The detector is stopped first, so frames that arrive before release find detector null
        // and are dropped.
        stopDetection();
        // Null when the constructor threw in onResume.
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        actionPrompt = null;
        actionView = null;
    }

    /**
     * Each call builds a new detector and starts it with the preview width and height reported by
     * the controller.
     */
    void startDetection() {
        Point previewSize = cameraController.getPreviewSize();
        detector = new LivenessDetector(this, config, this);
        detector.start(previewSize.x, previewSize.y);
    }

    void stopDetection() {
        // Clears queued prompts first, so no UI post runs after detection stops. Because of the
        // null check, a second call only clears the handler again.
        handler.removeCallbacksAndMessages(null);
        if (detector != null) {
            detector.stop();
            detector = null;
        }
    }

    LivenessDetectionFrames getLivenessFrames() {
        // Needs a running detector, because it reads from the current one.
        return detector.getLivenessFrames();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (detector != null) {
            detector.addFrame(data);
        }
    }

    /**
     * 检测器回调
     */

    @Override
    public void onFrameDetected(int resultCode, int frameId, int status, int imageCount, CytalinFaceInfo faceInfo,
            ArrayList<Integer> challengeConfigList) {
        // Only imageCount is used, and frames is passed as null.
        onFrameAvailable(imageCount, null);
    }

    @Override
    public void onActionChanged(int lastActionCode, int lastFrameId, int currentActionCode, int actionIndex,
            CytalinFaceInfo faceInfo) {
        currentAction = currentActionCode;
        // Older pending prompts are dropped so only the newest action is shown. The prompt
        // runnable is then posted to the main thread.
        handler.removeCallbacksAndMessages(null);
        handler.post(new ActionPromptRunnable(this));
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames frames, CytalinFaceInfo faceInfo) {
        // There are two success paths. With frames, they go straight to onFrameResult; with face
        // info only, onFaceInfoReceived fetches the frames from the detector.
        onFrameResult(frames, faceInfo);
    }

    @Override
    public void onLivenessSuccess(CytalinFaceInfo faceInfo) {
        onFaceInfoReceived(faceInfo);
    }

    @Override
    public void onLivenessFail(int status, LivenessDetectionFrames frames) {
        // Stops detection, reports code 2001 and finishes.
        stopDetection();
        resultCallback.onFailure("活体检测失败，请重试", "2001");
        finish();
    }

    /**
     * 子类可覆盖的步骤
     */

    public void onFrameResult(LivenessDetectionFrames frames, CytalinFaceInfo faceInfo) {
        // When frames is null, nothing is reported and the activity stays open. Otherwise frames.a
        // is reported and the activity finishes.
        handler.removeCallbacksAndMessages(null);
        if (frames != null) {
            resultCallback.onSuccess(frames.a);
            finish();
        }
    }

    public void onFrameAvailable(int imageCount, LivenessDetectionFrames frames) {
        // Records only the count; the frames argument is ignored here.
        actionProgress = imageCount;
    }

    public void onFaceInfoReceived(CytalinFaceInfo faceInfo) {
        onFrameResult(getLivenessFrames(), faceInfo);
    }

    public void onError(Throwable error) {
        // Logs the error, stops detection, reports code 2000 and finishes. onResume also reaches
        // this when the camera cannot be created.
        LogUtil.error(TAG, "活体检测出错", error);
        stopDetection();
        resultCallback.onFailure("活体检测出错", "2000");
        finish();
    }

    public void onDetectionRestart() {
        // Resets to the focus action with zero progress and posts ActionRepeatRunnable on the main
        // looper. This class does not call startDetection here.
        currentAction = FacialActionType.FOCUS.code;
        actionProgress = 0;
        handler.removeCallbacksAndMessages(null);
        handler.post(new ActionRepeatRunnable(this));
    }
}
