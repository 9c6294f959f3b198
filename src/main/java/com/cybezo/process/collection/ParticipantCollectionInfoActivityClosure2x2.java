/*
 * A Runnable that stores the activity and one upload record when it is built; when it runs, it
 * passes that same record to the activity adapter's updateUploadRecord.
 */
package com.cybezo.process.collection;

import com.cybezo.model.transfer.CollectionUploadRecord;

class ParticipantCollectionInfoActivityClosure2x2 implements Runnable {
    final ParticipantCollectionInfoActivity activity;
    final CollectionUploadRecord record;

    ParticipantCollectionInfoActivityClosure2x2(ParticipantCollectionInfoActivity activity, CollectionUploadRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void run() {
        activity.adapter.updateUploadRecord(record);
    }
}
