/*
 * Every callback receives the affected NewOfflineRecord, so one listener can follow many records
 * through the queue; only failure adds the exception. Progress is reported separately for preview,
 * download and encryption.
 */
package com.cybezo.io.offline;

import com.cybezo.model.transfer.NewOfflineRecord;

/**
 * Events of the offline queue, called on the main thread.
 */
public interface OfflineListener {
    void onRecordAdded(NewOfflineRecord record);

    void onStart(NewOfflineRecord record);

    void onPreviewProgress(NewOfflineRecord record);

    void onProgress(NewOfflineRecord record);

    void onEncryptProgress(NewOfflineRecord record);

    void onRecordCompleted(NewOfflineRecord record);

    void onReady(NewOfflineRecord record);

    void onRecordFailed(NewOfflineRecord record, Exception e);

    void onPaused(NewOfflineRecord record);

    void onRecordCancelled(NewOfflineRecord record);
}
