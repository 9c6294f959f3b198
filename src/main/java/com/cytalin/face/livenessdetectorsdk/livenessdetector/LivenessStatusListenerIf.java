/*
 * Four callbacks report a liveness session: a result for each detected frame, a switch from one
 * requested action to the next, and the end. The session ends either in success, with the packaged
 * frames and face info, or in failure, with a status code and frames. Face info comes with every
 * report except a failure.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

import java.util.ArrayList;

/**
 * The detector's reports, on the main thread.
 */
public interface LivenessStatusListenerIf {
    void onFrameDetected(int resultCode, int frameId, int status, int imageCount, CytalinFaceInfo faceInfo,
            ArrayList<Integer> challengeConfigList);

    void onActionChanged(int lastActionCode, int lastFrameId, int currentActionCode, int actionIndex,
            CytalinFaceInfo faceInfo);

    void onLivenessSuccess(LivenessDetectionFrames frames, CytalinFaceInfo faceInfo);

    void onLivenessFail(int status, LivenessDetectionFrames frames);
}
