/*
 * Runs a background thread that takes camera frames from the detector's queue, feeds each one to
 * the native session and parses the returned text into a LivenessFrameResult. Every parsed frame
 * is reported through onFrameDetected, and all listener calls are posted to the detector's handler
 * instead of being made on this thread. A change of action is reported through onActionChanged,
 * while a terminal status stops processing and reports failure or success, with success carrying
 * an encrypted package of session images and metadata. The running flag, lastActionCode and
 * lastResultCode carry state between frames, and packFrames builds the same package from the last
 * result.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector.worker;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.IIndependentLivenessStatusListener;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.LivenessDetector;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.LivenessStatusListenerIf;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.util.DeviceInfoUtil;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.utility.AppInfoProvider;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FrameData;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FrameQueue;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectorConfig;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessFrameResult;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.FrameImageList;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.NativeFrameImage;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.NativeSession;
import com.cytalin.libcommon.utility.ApplicationParameters;
import com.cytalin.libcommon.utility.ImageUtil;
import com.cytalin.libcommon.utility.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivenessDetectorWorker extends Thread {
    private LivenessDetector detector;
    private FrameQueue frameQueue;
    private NativeSession nativeSession;
    private LivenessStatusListenerIf listener;
    private Handler handler;
    /**
     * Cleared once a frame ends the session; after that, run() keeps taking frames from the queue
     * but no longer passes them to processFrame.
     */
    private boolean running;
    private LivenessDetectorConfig config;
    /**
     * Action code at the current index of the last parsed frame; getResultCode and packFrames read
     * it, and it stays 0 until a frame has parsed.
     */
    private int lastResultCode;
    /**
     * Action code of the previous parsed frame; 0 means no action has been seen yet, which makes
     * the first action change report 0 as the previous code and frame id.
     */
    private int lastActionCode = 0;
    private String sessionId = "";

    /**
     * Keeps the handler, listener, queue, native session and config references the detector
     * returns at construction; a null sessionId becomes an empty string before it can reach
     * encryptPackage.
     */
    public LivenessDetectorWorker(LivenessDetector d, String sessionId) {
        setName("LivenessDetectorWorker");

        detector = d;
        handler = detector.getHandler();
        listener = detector.getListener();
        frameQueue = detector.getFrameQueue();
        nativeSession = detector.getNativeSession();
        running = true;
        this.sessionId = sessionId;
        config = detector.getConfig();
        if (this.sessionId == null) {
            this.sessionId = "";
        }
    }

    /**
     * Appends one frame to the native session and turns the result into listener calls posted to
     * the handler; it returns early with no callback when stopped, when there is no session, when
     * the native call returns empty text or when parsing fails.
     */
    private void processFrame(FrameData frame) {
        if (!running) return;

        // Captured in a final local so the posted runnables still reach the listener after run()
        // clears the field on exit.
        final LivenessStatusListenerIf currentListener = listener;
        if (nativeSession == null) {
            return;
        }

        // The native session returns its per-frame result as text; the verify image config
        // describing the frame layout is checked for null in run() before this method is called.
        String s = nativeSession.appendFrame(frame.data, FrameData.imageConfigForVerify,
                frame.frameId, frame.timestamp, 70, ApplicationParameters.appendFrameOption);
        LivenessFrameResult frameResult = new LivenessFrameResult();
        LogUtil.debug("LivenessDetectorWorker", "LivenessFrameResult: " + s);
        if (TextUtils.isEmpty(s)) {
            return;
        }

        boolean parseOk = frameResult.parse(s);
        if (!parseOk) { // Parse failed.
            return;
        }

        // A nonzero return value is only logged; a frame that parsed is still reported.
        if (frameResult.returnValue != 0) {
            LogUtil.warn("LivenessDetectorWorker", "AppendFrame Unexpected Return Value: "
                    + frameResult.returnValue);
        }

        // Parse Frame Result Properties
        final int index = frameResult.currentActionIndex;
        // Precondition: currentActionIndex is a valid position in actionList, and frameIdList is
        // not empty, since its last element is taken as this frame's id.
        final int resultCode = frameResult.actionList.get(index);
        this.lastResultCode = resultCode;
        final int frameId =
                frameResult.frameIdList.get(frameResult.frameIdList.size() - 1);
        final int status = frameResult.livenessStatus;
        final int imageCount = frameResult.imageCount;
        final ArrayList<Integer> challengeConfigList = frameResult.challengeConfigList;
        // One face info object is shared by every callback posted for this frame.
        final CytalinFaceInfo info = new CytalinFaceInfo();
        info.faceRect = frameResult.faceRect;
        info.landmarks = frameResult.landmarks;
        info.pose = frameResult.pose;
        info.quality = frameResult.quality;

        // Posted before any terminal or action-change callback for the same frame, so the handler
        // queue delivers the frame report first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentListener != null) {
                    try {
                        currentListener.onFrameDetected(
                                resultCode,
                                frameId,
                                status,
                                imageCount,
                                info,
                                challengeConfigList);
                    } catch (Exception e) {
                        LogUtil.error("LivenessDetectorWorker", "Unexpected Exception", e);
                    }
                }
            }
        });

        // determine if current session is finished (status 2 ends with success, 3 and 4 with failure)
        if (frameResult.livenessStatus == 2
                || frameResult.livenessStatus == 3
                || frameResult.livenessStatus == 4) {
            LogUtil.info("LivenessDetectorWorker", "Session is Finished");
            // Stops processing of later frames; the loop in run() still takes them from the queue
            // and drops them.
            running = false;

            if (frameResult.livenessStatus == 2) {
                Runnable runnable;
                // A listener that implements IIndependentLivenessStatusListener receives only the
                // face info, and no package is built for it.
                if (currentListener != null
                        && currentListener instanceof IIndependentLivenessStatusListener) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.debug("LivenessDetectorWorker", "[LivenessDetectorWorker] Will call onLivenessSuccess();");
                            try {
                                ((IIndependentLivenessStatusListener) currentListener)
                                        .onLivenessSuccess(info);
                            } catch (Exception e) {
                                LogUtil.error("LivenessDetectorWorker", "Unexpected Exception", e);
                            }
                        }
                    };
                } else {
                    final LivenessDetectionFrames finalFrames;
                    // result code 50 delivers no frames package
                    if (resultCode != 50) {
                        LogUtil.info("LivenessDetectorWorker", "Encrypt Package");
                        String encryptPackage = null;
                        try {
                            JSONObject subRootJson = new JSONObject();
                            JSONObject fanpaiClsJson = new JSONObject();

                            JSONArray subJpegsJson = new JSONArray();
                            // Each image is compressed from its native data and then released, so
                            // its data must be read before release() is called; every JPEG is
                            // stored Base64 without line breaks.
                            FrameImageList jpegList = nativeSession.getJpegImageList();
                            for (int i = 0; i < jpegList.size(); ++i) {
                                int width = jpegList.get(i).getWidth();
                                int height = jpegList.get(i).getHeight();
                                byte[] jpeg_data = ImageUtil.compressToJpeg(
                                        jpegList.get(i).getImageData(), width, height, 95);
                                jpegList.get(i).release();
                                subJpegsJson.put(Base64.encodeToString(jpeg_data, Base64.NO_WRAP));
                            }

                            JSONArray fanpaiClsJpegsJson = new JSONArray();
                            // The number of images requested comes from
                            // config.fanpaiClsImageCount.
                            FrameImageList fanpaiClsList =
                                    nativeSession.getFanpaiClsImageList(config.fanpaiClsImageCount);
                            for (int i = 0; i < fanpaiClsList.size(); ++i) {
                                int width = fanpaiClsList.get(i).getWidth();
                                int height = fanpaiClsList.get(i).getHeight();
                                byte[] jpeg_data = ImageUtil.compressToJpeg(
                                        fanpaiClsList.get(i).getImageData(), width, height, 95);
                                boolean flipImageUpsideDown =
                                        config.flipImageUpsideDown;
                                fanpaiClsList.get(i).release();
                                fanpaiClsJpegsJson.put(Base64.encodeToString(jpeg_data, Base64.NO_WRAP));
                            }

                            subRootJson.put("jpeg_list", subJpegsJson);
                            fanpaiClsJson.put("jpeg_list", fanpaiClsJpegsJson);
                            String metadata = buildSessionInfo();
                            // The session id, the metadata JSON and the two jpeg_list JSON
                            // documents are passed to the native session, whose returned text
                            // becomes the package.
                            encryptPackage = nativeSession.encryptPackage(
                                    sessionId,
                                    metadata,
                                    subRootJson.toString(),
                                    fanpaiClsJson.toString(),
                                    5);

                            // With savePackage set, the package text is also written to a file
                            // named package.package.
                            if (config.savePackage) {
                                nativeSession.saveToFile(encryptPackage.getBytes(), "", "package.package");
                            }
                        } catch (JSONException e) {
                            LogUtil.error("LivenessDetectorWorker", "Failed to pack JPEG List Json", e);
                        }

                        // If building the JSON threw, encryptPackage is still null here and the
                        // frames object wraps null.
                        finalFrames =
                                new LivenessDetectionFrames(encryptPackage);
                    } else {
                        finalFrames = null;
                    }

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.debug("LivenessDetectorWorker", "[LivenessDetectorWorker] Will call onLivenessSuccess();");
                            if (currentListener != null) {
                                try {
                                    currentListener.onLivenessSuccess(finalFrames, info);
                                } catch (Exception e) {
                                    LogUtil.error("LivenessDetectorWorker", "Unexpected Exception", e);
                                }
                            }
                        }
                    };
                }
                handler.post(runnable);
            } else {
                // Status 3 or 4 is passed to onLivenessFail unchanged, with null as the second
                // argument.
                final int finalStatus = frameResult.livenessStatus;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("LivenessDetectorWorker", "[LivenessDetectorWorker] Will call onActionFail();");
                        if (currentListener != null) {
                            try {
                                currentListener.onLivenessFail(finalStatus, null);
                            } catch (Exception e) {
                                LogUtil.error("LivenessDetectorWorker", "Unexpected Exception", e);
                            }
                        }
                    }
                });
            }

            return;
        }

        // determine if current Action is Changed.
        if (resultCode != lastActionCode || frameResult.isActionChanged) {
            final int lastSessionIndex;
            // The previous action is looked up one position before the current index.
            if (lastActionCode != 0) {
                lastSessionIndex = index - 1;
                if (lastSessionIndex < 0) {
                    LogUtil.fatal("LivenessDetectorWorker",
                            "First Action should never be 'isActionChanged'.");
                }
            } else {
                lastSessionIndex = 0;
            }

            // This local shadows the field so the runnable captures the previous code; the field
            // itself is overwritten at the end of the method.
            final int lastActionCode =
                    (this.lastActionCode == 0 ? 0 : frameResult.actionList.get(lastSessionIndex));
            final int lastFrameId =
                    (this.lastActionCode == 0 ? 0 : frameResult.frameIdList.get(lastSessionIndex));
            final int currentActionCode = frameResult.actionList.get(index);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("LivenessDetectorWorker", "[LivenessDetectorWorker] Will call onActionChanged();");
                    if (currentListener != null) {
                        try {
                            currentListener.onActionChanged(
                                    lastActionCode,
                                    lastFrameId,
                                    currentActionCode,
                                    index,
                                    info);
                        } catch (Exception e) {
                            LogUtil.error("LivenessDetectorWorker", "Unexpected Exception calling onActionChanged()", e);
                        }
                    }
                }
            });
        }
        // Updated on every non-terminal frame, whether or not a change was posted; terminal frames
        // return before reaching this.
        this.lastActionCode = resultCode;
    }

    /**
     * Builds the metadata JSON from device and app info and, when fanpai is enabled on the
     * session, the images returned by getFanpaiImageList(3) with their face rectangles. Any
     * exception is logged as a warning and the JSON built so far is returned, so keys such as
     * image and face_rect may be missing.
     */
    private String buildSessionInfo() {
        JSONObject metadata = new JSONObject();
        JSONArray imageList = new JSONArray();
        JSONArray faceArrays = new JSONArray();
        try {
            final JSONObject deviceJson =
                    new JSONObject(DeviceInfoUtil.getDeviceInfo());
            metadata.put("device", deviceJson);

            final JSONObject appInfoJson =
                    new JSONObject(AppInfoProvider.getAppInfo());
            metadata.put("app", appInfoJson);

            if (nativeSession.isFanpaiEnabled()) {
                FrameImageList frameImageList = nativeSession.getFanpaiImageList(3);
                LogUtil.warn("LivenessDetectorWorker", "fanpai image list size is " + frameImageList.size());
                for (int i = 0; i < frameImageList.size(); ++i) {
                    NativeFrameImage image = frameImageList.get(i);
                    // Element i of image and element i of face_rect describe the same native
                    // image, so both arrays grow together and keep the same length.
                    imageList.put(i, Base64.encodeToString(
                            ImageUtil.compressToJpeg(
                                    image.getImageData(),
                                    image.getWidth(),
                                    image.getHeight(),
                                    95),
                            Base64.NO_WRAP));
                    JSONObject rectJson = new JSONObject();
                    rectJson.put("x", image.getFaceX());
                    rectJson.put("y", image.getFaceY());
                    rectJson.put("width", image.getFaceWidth());
                    rectJson.put("height", image.getFaceHeight());

                    faceArrays.put(i, rectJson);
                }
            }

            metadata.put("image", imageList);
            metadata.put("face_rect", faceArrays);
        } catch (Exception e) {
            LogUtil.warn("LivenessDetectorWorker", e.getLocalizedMessage());
        }
        return metadata.toString();
    }

    /**
     * Returns the action code at the current index of the last parsed frame, or 0 if no frame has
     * parsed yet.
     */
    public int getResultCode() {
        return lastResultCode;
    }

    /**
     * Builds the same encrypted package as the success path of processFrame, using lastResultCode
     * to decide whether there is one to build; it reads nativeSession, which run() sets to null
     * once its loop ends.
     */
    public LivenessDetectionFrames packFrames() {
        final LivenessDetectionFrames frames;
        // result code 50 delivers no frames package
        if (lastResultCode != 50) {
            LogUtil.info("LivenessDetectorWorker", "Encrypt Package");
            String encryptPackage = null;
            try {
                JSONObject subRootJson = new JSONObject();
                JSONObject fanpaiClsJson = new JSONObject();

                JSONArray subJpegsJson = new JSONArray();
                FrameImageList jpegList = nativeSession.getJpegImageList();
                for (int i = 0; i < jpegList.size(); ++i) {
                    int width = jpegList.get(i).getWidth();
                    int height = jpegList.get(i).getHeight();
                    byte[] jpeg_data = ImageUtil.compressToJpeg(
                            jpegList.get(i).getImageData(), width, height, 95);
                    jpegList.get(i).release();
                    subJpegsJson.put(Base64.encodeToString(jpeg_data, Base64.NO_WRAP));
                }

                JSONArray fanpaiClsJpegsJson = new JSONArray();
                FrameImageList fanpaiClsList =
                        nativeSession.getFanpaiClsImageList(config.fanpaiClsImageCount);
                LogUtil.warn("LivenessDetectorWorker", "fanpai list size is " + fanpaiClsList.size());
                for (int i = 0; i < fanpaiClsList.size(); ++i) {
                    int width = fanpaiClsList.get(i).getWidth();
                    int height = fanpaiClsList.get(i).getHeight();
                    byte[] jpeg_data = ImageUtil.compressToJpeg(
                            fanpaiClsList.get(i).getImageData(), width, height, 95);
                    if(jpeg_data != null){
                        LogUtil.warn("LivenessDetectorWorker", "fanpaiClsImage is not null");
                    }
                    boolean flipImageUpsideDown =
                            config.flipImageUpsideDown;
                    fanpaiClsList.get(i).release();
                    fanpaiClsJpegsJson.put(Base64.encodeToString(jpeg_data, Base64.NO_WRAP));
                }

                subRootJson.put("jpeg_list", subJpegsJson);
                fanpaiClsJson.put("jpeg_list", fanpaiClsJpegsJson);

                LogUtil.warn("LivenessDetectorWorker","jpeg list size is " + fanpaiClsJpegsJson.length());
                String metadata = buildSessionInfo();
                encryptPackage = nativeSession.encryptPackage(
                        sessionId,
                        metadata,
                        subRootJson.toString(),
                        fanpaiClsJson.toString(),
                        5);
                if (config.savePackage) {
                    nativeSession.saveToFile(encryptPackage.getBytes(), "", "package.package");
                }
            } catch (JSONException e) {
                LogUtil.error("LivenessDetectorWorker", "Failed to pack JPEG List Json", e);
            }
            // If building the JSON threw, encryptPackage is still null and the returned object
            // wraps null.
            frames = new LivenessDetectionFrames(encryptPackage);
        } else {
            frames = null;
        }

        return frames;
    }

    /**
     * Loops until the thread is interrupted or the queue reference is null, passing each frame to
     * processFrame while running is set and the verify image config exists; frames taken after the
     * session finished are dropped.
     */
    @Override
    public void run() {
        while (frameQueue != null && !isInterrupted()) {
            try {
                FrameData frame = null;
                try {
                    // An interrupt while waiting for a frame ends the loop.
                    frame = frameQueue.takeFrame();
                } catch (InterruptedException ignore) {
                    break;
                }

                if (running) {
                    if (FrameData.imageConfigForVerify != null && frame != null) {
                        processFrame(frame);
                    }
                }
            } catch (Exception e) {
                // Any other exception from a single frame is logged and the loop moves on to the
                // next frame.
                LogUtil.error("LivenessDetectorWorker",
                        "Unexpected Exception at LivenessDetectorWorker::run", e);
            }
        }

        // Release Resources
        detector = null;
        // After the loop, the worker's references are cleared; runnables already posted keep their
        // own captured listener.
        listener = null;
        frameQueue = null;
        nativeSession = null;
    }
}
