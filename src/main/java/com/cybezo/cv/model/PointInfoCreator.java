/*
 * Parcelable creator for PointInfo: createFromParcel goes through PointInfo's protected Parcel
 * constructor, and newArray allocates an empty array of the given size.
 */
package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PointInfoCreator implements Parcelable.Creator<PointInfo> {
    public PointInfo createPointInfo(Parcel in) {
        return new PointInfo(in);
    }

    public PointInfo[] newPointInfoArray(int size) {
        return new PointInfo[size];
    }

    @Override
    public PointInfo createFromParcel(Parcel in) {
        return createPointInfo(in);
    }

    @Override
    public PointInfo[] newArray(int size) {
        return newPointInfoArray(size);
    }
}
