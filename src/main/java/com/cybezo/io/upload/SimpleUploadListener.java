/*
 * Adapter for UploadListener with all seven callbacks empty; being abstract, it is used through
 * subclasses, including anonymous ones, that override only the events they need.
 */
package com.cybezo.io.upload;

import com.cybezo.model.transfer.NewUploadRecord;

public abstract class SimpleUploadListener implements UploadListener {
    @Override
    public void onUploadAdded(NewUploadRecord record) {
    }

    @Override
    public void onUploadStarted(NewUploadRecord record) {
    }

    @Override
    public void onUploadProgress(NewUploadRecord record) {
    }

    @Override
    public void onUploadPaused(NewUploadRecord record) {
    }

    @Override
    public void onUploadCancelled(NewUploadRecord record) {
    }

    @Override
    public void onUploadSucceed(NewUploadRecord record) {
    }

    @Override
    public void onUploadFailed(NewUploadRecord record, Exception e) {
    }
}
