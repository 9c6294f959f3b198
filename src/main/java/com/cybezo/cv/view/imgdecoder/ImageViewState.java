/*
 * Holds a view's scale, center and orientation as plain fields so they can be serialized and
 * restored.
 */
package com.cybezo.cv.view.imgdecoder;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * Serializable view state: scale, center point and orientation.
 */
public class ImageViewState implements Serializable {

    private float centerX;
    private float centerY;
    private float scale;

    private int orientation;

    /**
     * center must be non-null; its two coordinates are copied into float fields.
     */
    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    /**
     * Returns a new PointF on each call, so changing the result leaves the stored state untouched.
     */
    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }

    public float getScale() {
        return scale;
    }

}
