/*
 * Group of points stamped with a time, passed between components as a Parcelable; each public
 * constructor copies the given list into its own ArrayList.
 */
package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PointInfo implements Parcelable {

    private final ArrayList<PointD> points;
    private final long timestamp;

    /**
     * Must read in writeToParcel's order: the typed point list first, then the long timestamp.
     */
    protected PointInfo(Parcel in) {
        points = in.createTypedArrayList(PointD.CREATOR);
        timestamp = in.readLong();
    }

    public PointInfo(PointInfo info) {
        // Keeps the source's timestamp, unlike the list-only constructor, which stamps the current
        // time.
        this(info.getPoints(), info.getTimestamp());
    }

    public PointInfo(List<PointD> points) {
        this(points, System.currentTimeMillis());
    }

    /**
     * Copies only the list, so later adds or removes on the caller's list have no effect here,
     * while the PointD objects themselves stay shared; null gives an empty list.
     */
    public PointInfo(List<PointD> points, long timestamp) {
        this.points = new ArrayList<>();
        if (points != null) {
            this.points.addAll(points);
        }
        this.timestamp = timestamp;
    }

    /**
     * Returns the internal list itself, so callers that edit it change this object.
     */
    public ArrayList<PointD> getPoints() {
        return points;
    }

    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(points);
        dest.writeLong(timestamp);
    }


    public static final Creator<PointInfo> CREATOR = new PointInfoCreator();
}
