package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

import android.util.Size;

/**
 * One camera preview frame (NV21) waiting for the detector.
 */
public class FrameData {
    /** size of the preview frames the detector verifies */
    public static Size imageConfigForVerify;

    public final byte[] data;
    public final int frameId;
    public final long timestamp;

    public FrameData(byte[] data, int frameId, long timestamp) {
        this.data = data;
        this.frameId = frameId;
        this.timestamp = timestamp;
    }
}
