/*
 * Writes one camera frame to disk on its own thread in up to three forms chosen by config flags:
 * through the native session's saveFrame with the verify image config, as raw bytes, and as a JPEG
 * encoded from NV21 data. Each form is saved under savePath with the frame index as its name part,
 * along with the frame id and timestamp. A missing session skips all saving, and any exception is
 * logged with the frame id.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector.worker;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FrameData;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectorConfig;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.NativeSession;
import com.cytalin.libcommon.utility.LogUtil;

import java.io.ByteArrayOutputStream;

public class SaveFrameWorker extends Thread {
    private NativeSession session;
    private FrameData frame;
    private String savePath;
    private int frameIndex;
    private LivenessDetectorConfig config;

    public SaveFrameWorker(NativeSession nativeSession, LivenessDetectorConfig config,
            FrameData frame, String savePath, int frameIndex) {
        session = nativeSession;
        this.frame = frame;
        this.savePath = savePath;
        this.frameIndex = frameIndex;
        this.config = config;
    }

    @Override
    public void run() {
        LogUtil.info("SaveFrameWorker", "In save buffer thread");

        // Without a native session nothing is saved and the thread ends at once.
        if (session == null) {
            LogUtil.warn("SaveFrameWorker", "verifier is null, not save image");
            return;
        }

        // Set from inside run(), so the lowered priority covers only the saving work of this
        // thread.
        setPriority(MIN_PRIORITY);
        try {
            LogUtil.debug("SaveFrameWorker", "[SAVE FRAME]================> Call Native SaveFrame with frameId#"
                    + frame.frameId
                    + " to path: " + savePath
                    + ", imageConfigForVerify: " + FrameData.imageConfigForVerify);
            if (config.saveFrameForVerify) {
                session.saveFrame(frame.data,
                        FrameData.imageConfigForVerify,
                        frame.frameId,
                        frame.timestamp,
                        savePath,
                        String.valueOf(frameIndex));
            }

            if (config.saveRawFrame) {
                session.saveImage(frame.data,
                        frame.frameId,
                        frame.timestamp,
                        savePath,
                        String.valueOf(frameIndex),
                        "raw");
            }

            if (config.saveJpegFrame) {
                byte[] yuvBuffer = frame.data;
                // The frame bytes are read as NV21 sized by the verify image config, so the data
                // must match that width and height.
                YuvImage yuv = new YuvImage(yuvBuffer, ImageFormat.NV21,
                        frame.imageConfigForVerify.getWidth(),
                        frame.imageConfigForVerify.getHeight(),
                        null);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int width = yuv.getWidth();
                int height = yuv.getHeight();
                // The whole frame is encoded at quality 100; if encoding fails, a warning is
                // logged, but whatever bytes were written, possibly none, are still saved with the
                // jpg suffix.
                if (!yuv.compressToJpeg(new Rect(0, 0, width, height), 100, out)) {
                    LogUtil.warn("SaveFrameWorker", "存jpg失败");
                }

                byte[] jpeg = out.toByteArray();
                session.saveImage(jpeg,
                        frame.frameId,
                        frame.timestamp,
                        savePath,
                        String.valueOf(frameIndex),
                        "jpg");
            }
        } catch (Exception e) {
            LogUtil.error("SaveFrameWorker", "failed to save frame, frame id: " + frame.frameId, e);
        }
        LogUtil.debug("SaveFrameWorker", "exit save buffer thread");
    }
}
