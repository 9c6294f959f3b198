/*
 * Parcelable creator for ScanInfo: createFromParcel goes through ScanInfo's protected Parcel
 * constructor, and newArray allocates an empty array of the given size.
 */
package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ScanInfoCreator implements Parcelable.Creator<ScanInfo> {
    public ScanInfo createScanInfo(Parcel in) {
        return new ScanInfo(in);
    }

    public ScanInfo[] newScanInfoArray(int size) {
        return new ScanInfo[size];
    }

    @Override
    public ScanInfo createFromParcel(Parcel in) {
        return createScanInfo(in);
    }

    @Override
    public ScanInfo[] newArray(int size) {
        return newScanInfoArray(size);
    }
}
