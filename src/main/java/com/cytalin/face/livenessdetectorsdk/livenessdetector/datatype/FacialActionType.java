package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

/**
 * The actions the detector asks of the face; FOCUS (50) is looking into the frame before any action.
 */
public enum FacialActionType {
    EYE_CLOSE(1),
    MOUTH_OPEN(2),
    HEAD_UP(3),
    FOCUS(50);

    public final int code;

    FacialActionType(int code) {
        this.code = code;
    }

    public static FacialActionType a(int code) {
        for (FacialActionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
