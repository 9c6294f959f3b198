package com.cybezo.io.upload;

import com.cybezo.model.transfer.NewUploadRecord;

/**
 * Events of the upload queue, called on the main thread.
 */
public interface UploadListener {
    void onUploadAdded(NewUploadRecord record);

    void onUploadStarted(NewUploadRecord record);

    void onUploadProgress(NewUploadRecord record);

    void onUploadPaused(NewUploadRecord record);

    void onUploadCancelled(NewUploadRecord record);

    void onUploadSucceed(NewUploadRecord record);

    void onUploadFailed(NewUploadRecord record, Exception e);
}
