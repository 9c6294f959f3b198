/*
 * Receives callbacks from the upload handlers on behalf of UploadHelper and turns them into
 * updates of its shared state. Most callbacks save the record with replaceAsync and tell the
 * tagged UploadListeners; queue-changing ones also send fresh counts to the queue listeners.
 * Failure and success remove the record's handler and then call startNextUpload so the queue moves
 * on. A failure caused by an invalid upload token or an expired URL queues the record again
 * instead of reporting it.
 */
package com.cybezo.io.upload;

import com.zenverel.core.CoreData;
import com.cybezo.io.upload.handler.UploadInternalListener;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.net.NetworkException;

class UploadRecordListener implements UploadInternalListener {

    final UploadHelper owner;

    UploadRecordListener(UploadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onRecordAdded(NewUploadRecord record) {
        // contains uses the record's equals, so a record already present is not added twice, but
        // it is saved and announced either way.
        if (!owner.records.contains(record)) {
            owner.records.add(record);
        }
        CoreData.getInstance().getDao(NewUploadRecord.class).replaceAsync(record);
        for (UploadListener listener : owner.listeners.values()) {
            listener.onUploadAdded(record);
        }
        for (UploadQueueListener listener : owner.queueListeners.values()) {
            listener.onQueueChanged(owner.getWaitingCount(), owner.getActiveCount(), owner.getFailedCount());
        }
    }

    @Override
    public void onRecordFailed(NewUploadRecord curRecord, Exception e) {
        // The handler is removed first, so the re-queue below, or a later retry, builds a fresh
        // one.
        owner.handlers.remove(owner.keyOf(curRecord));
        if (e instanceof NetworkException
                && (((NetworkException) e).getExceptionType().equals(NetworkException.NetExcep.invalid_upload_token)
                || ((NetworkException) e).getExceptionType().equals(NetworkException.NetExcep.url_expired))) {
            // Expired token or URL: queue the record again instead of reporting a failure
            owner.enqueueRecord(curRecord);
            return;
        }
        // The record is saved in the state the handler left it; this method does not change the
        // state.
        CoreData.getInstance().getDao(NewUploadRecord.class).replaceAsync(curRecord);
        for (UploadListener listener : owner.listeners.values()) {
            listener.onUploadFailed(curRecord, e);
        }
        for (UploadQueueListener listener : owner.queueListeners.values()) {
            listener.onQueueChanged(owner.getWaitingCount(), owner.getActiveCount(), owner.getFailedCount());
        }
        owner.startNextUpload();
    }

    /**
     * When saveToDb is false only listeners hear of the change and nothing is written.
     */
    @Override
    public void onRecordStateChanged(NewUploadRecord record, boolean saveToDb) {
        if (saveToDb) {
            CoreData.getInstance().getDao(NewUploadRecord.class).replaceAsync(record);
        }
        for (UploadListener listener : owner.listeners.values()) {
            listener.onUploadProgress(record);
        }
    }

    /**
     * The record keeps its place in the list and its handler, and no other upload is started here.
     */
    @Override
    public void onWaitForNetwork(NewUploadRecord uploadRecord) {
        CoreData.getInstance().getDao(NewUploadRecord.class).replaceAsync(uploadRecord);
        for (UploadListener listener : owner.listeners.values()) {
            listener.onUploadProgress(uploadRecord);
        }
    }

    /**
     * Removes by equals and drops the handler, yet still saves the record and writes its fileItem
     * through FileFolderService after it leaves the queue.
     */
    @Override
    public void onRecordRemoved(NewUploadRecord curRecord) {
        owner.records.remove(curRecord);
        owner.handlers.remove(owner.keyOf(curRecord));
        CoreData.getInstance().getDao(NewUploadRecord.class).replaceAsync(curRecord);
        FileFolderService.getInstance().replace(curRecord.fileItem);
        for (UploadListener listener : owner.listeners.values()) {
            listener.onUploadSucceed(curRecord);
        }
        for (UploadQueueListener listener : owner.queueListeners.values()) {
            listener.onQueueChanged(owner.getWaitingCount(), owner.getActiveCount(), owner.getFailedCount());
        }
        owner.startNextUpload();
    }

    /**
     * Queue listeners are not told, so their counts refresh only on the next queue change.
     */
    @Override
    public void onReadyForUpload(NewUploadRecord uploadRecord) {
        CoreData.getInstance().getDao(NewUploadRecord.class).replaceAsync(uploadRecord);
        for (UploadListener listener : owner.listeners.values()) {
            listener.onUploadStarted(uploadRecord);
        }
    }
}
