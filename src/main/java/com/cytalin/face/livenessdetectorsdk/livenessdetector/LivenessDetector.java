/*
 * Runs one liveness session. start() records the preview size, creates the native session and
 * starts a worker thread that is handed this detector. addFrame() numbers and timestamps each
 * preview frame and puts it on the bounded frame queue, optionally starting a thread to save it.
 * The getters expose the queue, native session, config, main-looper handler and listener that the
 * worker is given access to. start() must run before addFrame, getLivenessFrames and stop, which
 * use the session and worker it creates.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FrameData;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FrameQueue;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectorConfig;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.utility.AppInfoProvider;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.worker.LivenessDetectorWorker;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.worker.SaveFrameWorker;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.NativeSession;

import java.io.File;
import java.util.UUID;

/**
 * One liveness session: camera frames go through a queue to the worker, which hands them to the native session
 * and reports its answers to the listener on the main thread.
 */
public class LivenessDetector {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LivenessStatusListenerIf listener;
    private final LivenessDetectorConfig config;
    private final FrameQueue frameQueue = new FrameQueue();
    private final String savePath;
    private NativeSession nativeSession;
    private LivenessDetectorWorker worker;
    /**
     * Never reset, so frame ids keep rising if start() runs again on the same detector.
     */
    private int frameCount;

    public LivenessDetector(Context context, LivenessDetectorConfig config, LivenessStatusListenerIf listener) {
        this.config = config;
        this.listener = listener;
        // Saved frames go under the app's private files directory.
        savePath = new File(context.getFilesDir(), "liveness").getPath();
        AppInfoProvider.init(context);
    }

    public void start(int previewWidth, int previewHeight) {
        // Static, so the size is shared by every detector in the process.
        FrameData.imageConfigForVerify = new Size(previewWidth, previewHeight);
        nativeSession = new NativeSession(config.totalActions, config.timeoutMs);
        // Each start gives the worker a fresh random id.
        worker = new LivenessDetectorWorker(this, UUID.randomUUID().toString());
        worker.start();
    }

    public void addFrame(byte[] data) {
        // Pre-increment makes the first frame id 1; elapsedRealtime is monotonic and unaffected by
        // wall-clock changes.
        FrameData frame = new FrameData(data, ++frameCount, SystemClock.elapsedRealtime());
        frameQueue.addFrame(frame);
        if (config.saveFrameForVerify || config.saveRawFrame || config.saveJpegFrame) {
            // Starts one new thread per frame whenever any of the three save options is on.
            new SaveFrameWorker(nativeSession, config, frame, savePath, frameCount).start();
        }
    }

    public LivenessDetectionFrames getLivenessFrames() {
        return worker.packFrames();
    }

    public void stop() {
        // Interrupts the worker and removes every callback and message still queued on the main
        // handler.
        worker.interrupt();
        handler.removeCallbacksAndMessages(null);
    }

    public Handler getHandler() {
        return handler;
    }

    public LivenessStatusListenerIf getListener() {
        return listener;
    }

    public FrameQueue getFrameQueue() {
        return frameQueue;
    }

    public NativeSession getNativeSession() {
        return nativeSession;
    }

    public LivenessDetectorConfig getConfig() {
        return config;
    }
}
