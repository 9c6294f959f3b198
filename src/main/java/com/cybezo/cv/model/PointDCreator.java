/*
 * Parcelable creator for PointD: rebuilding from a Parcel goes through PointD's protected Parcel
 * constructor, and newArray just allocates an empty array of the requested size.
 */
package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PointDCreator implements Parcelable.Creator<PointD> {
    public PointD createPointD(Parcel in) {
        return new PointD(in);
    }

    public PointD[] newPointDArray(int size) {
        return new PointD[size];
    }

    @Override
    public PointD createFromParcel(Parcel in) {
        return createPointD(in);
    }

    @Override
    public PointD[] newArray(int size) {
        return newPointDArray(size);
    }
}
