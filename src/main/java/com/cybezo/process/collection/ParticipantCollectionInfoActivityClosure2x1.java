/*
 * A Runnable that, each time it runs, fetches the upload records for the activity's current
 * collectionId from CollectionUploadHelper. It sorts them in place with the activity's
 * recordComparator and gives the sorted list to the adapter's refreshUploadRecords with false.
 */
package com.cybezo.process.collection;

import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.process.collection.upload.CollectionUploadHelper;

import java.util.Collections;
import java.util.List;

class ParticipantCollectionInfoActivityClosure2x1 implements Runnable {
    final ParticipantCollectionInfoActivity activity;

    ParticipantCollectionInfoActivityClosure2x1(ParticipantCollectionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<CollectionUploadRecord> records = CollectionUploadHelper.INSTANCE.getRecordsByProcessId(activity.collectionId);
        Collections.sort(records, activity.recordComparator);
        activity.adapter.refreshUploadRecords(records, false);
    }
}
