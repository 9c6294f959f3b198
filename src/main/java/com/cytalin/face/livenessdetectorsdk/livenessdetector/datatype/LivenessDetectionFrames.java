package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

/**
 * The package of frames a passed liveness session delivers.
 */
public class LivenessDetectionFrames {
    public final byte[] a;

    public LivenessDetectionFrames(String encryptPackage) {
        a = encryptPackage == null ? null : encryptPackage.getBytes();
    }
}
