package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Frames from the camera to the detector's worker; when the worker falls behind, the oldest frame is dropped.
 */
public class FrameQueue {
    private final BlockingQueue<FrameData> frames = new ArrayBlockingQueue<>(3);

    public synchronized void addFrame(FrameData frame) {
        if (!frames.offer(frame)) {
            frames.poll();
            frames.offer(frame);
        }
    }

    public FrameData takeFrame() throws InterruptedException {
        return frames.take();
    }
}
