package com.cytalin.libimagecapture.datatype;

/**
 * The rectangle of a captured picture in which the card was framed, in preview pixels.
 */
public class DetectedRect {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public DetectedRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
