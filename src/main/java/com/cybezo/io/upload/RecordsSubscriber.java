/*
 * Reads every stored upload record through the NewUploadRecord DAO and emits the list once, or
 * passes any thrown exception to onError. UploadHelper subscribes on the io scheduler, so the
 * query runs off the main thread.
 */
package com.cybezo.io.upload;

import com.zenverel.core.CoreData;
import com.cybezo.model.transfer.NewUploadRecord;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class RecordsSubscriber implements ObservableOnSubscribe<List<NewUploadRecord>> {

    final UploadHelper owner;

    RecordsSubscriber(UploadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void subscribe(ObservableEmitter<List<NewUploadRecord>> e) {
        try {
            e.onNext(CoreData.getInstance().getDao(NewUploadRecord.class).queryAll());
        } catch (Exception e1) {
            e.onError(e1);
        }
    }
}
