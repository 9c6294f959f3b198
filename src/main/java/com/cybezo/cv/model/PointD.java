/*
 * Mutable point with double coordinates that can be copied, compared by exact value, and written
 * to or rebuilt from a Parcel through the shared CREATOR.
 */
package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PointD implements Parcelable, Cloneable {
    public double x;
    public double y;


    public PointD() {
        this(0, 0);
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads x then y, the same order writeToParcel writes them; changing one side alone would swap
     * or corrupt the coordinates.
     */
    protected PointD(Parcel in) {
        x = in.readDouble();
        y = in.readDouble();
    }

    /**
     * Tries the field-by-field Object.clone first; both fields are primitives, so the copy is
     * fully independent, and the constructor call covers the case where clone yields nothing.
     */
    public PointD copy() {
        PointD p2 = null;
        try {
            p2 = (PointD) super.clone();
        } catch (Exception e) {
        }
        if (p2 == null) {
            p2 = new PointD(x, y);
        }
        return p2;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof PointD) {
            PointD p2 = (PointD) other;
            return this.x == p2.x && this.y == p2.y;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
    }

    public static final Creator<PointD> CREATOR = new PointDCreator();
}
