/*
 * A click listener that passes the clicked upload record straight to
 * CollectionUploadHelper.enqueueRecord, the same call the network listener uses to queue uploads
 * that wait for the network. The view and the position play no part.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.process.collection.upload.CollectionUploadHelper;

/** A failed upload's row (clickable only when failed): queues it again. */
class ParticipantCollectionInfoActivityClosure6 implements ItemClickListener<CollectionUploadRecord> {
    final ParticipantCollectionInfoActivity activity;

    ParticipantCollectionInfoActivityClosure6(ParticipantCollectionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, CollectionUploadRecord record, int position) {
        CollectionUploadHelper.INSTANCE.enqueueRecord(record);
    }
}
