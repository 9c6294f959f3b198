/*
 * Describes a detected face: its rectangle, landmark and pose arrays, and a quality score.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

import android.graphics.Rect;

public class CytalinFaceInfo {
    public Rect faceRect;
    public float[] landmarks;
    public float[] pose;
    public float quality;
}
