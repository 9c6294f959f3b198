/*
 * Orders upload records by ascending added time with Long.compare, so earlier-added records sort
 * first; RecordsLoadObserver uses it to sort UploadHelper's record list.
 */
package com.cybezo.io.upload;

import com.cybezo.model.transfer.NewUploadRecord;

import java.util.Comparator;

class AddedTimeComparator implements Comparator<NewUploadRecord> {

    final RecordsLoadObserver owner;

    AddedTimeComparator(RecordsLoadObserver owner) {
        this.owner = owner;
    }

    @Override
    public int compare(NewUploadRecord newUploadRecord, NewUploadRecord t1) {
        return Long.compare(newUploadRecord.getAddedTime(), t1.getAddedTime());
    }
}
