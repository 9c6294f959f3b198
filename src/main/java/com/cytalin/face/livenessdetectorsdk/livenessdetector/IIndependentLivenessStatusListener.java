/*
 * Declares the callback a liveness listener can add to receive only the face info when liveness
 * succeeds.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;

public interface IIndependentLivenessStatusListener {
    void onLivenessSuccess(CytalinFaceInfo faceInfo);
}
