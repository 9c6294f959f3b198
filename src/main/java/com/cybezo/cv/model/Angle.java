/*
 * Set of quarter-turn rotations, each carrying its degree value, which ScanInfo writes to and
 * reads from a Parcel as a plain int.
 */
package com.cybezo.cv.model;

public enum Angle {
    angle_0(0),
    angle_90(90),
    angle_180(180),
    angle_270(270),;
    int degrees;

    Angle(int degrees) {
        this.degrees = degrees;
    }

    /**
     * Only exact 90, 180 or 270 match, so 45, 360 or -90 all fall back to angle_0.
     */
    public static Angle valueOf(int degree) {
        switch (degree) {
            case 90:
                return angle_90;
            case 180:
                return angle_180;
            case 270:
                return angle_270;
            default:
                return angle_0;
        }
    }

    public int getValue() {

        return this.degrees;
    }
}
