/*
 * Adapter for OfflineListener with all ten callbacks left empty, so a subclass overrides only the
 * events it cares about.
 */
package com.cybezo.io.offline;

import com.cybezo.model.transfer.NewOfflineRecord;

/**
 * Abstract although no member is abstract, so it can be instantiated only through a subclass, such
 * as an anonymous one.
 */
public abstract class SimpleOfflineListener implements OfflineListener {
    @Override
    public void onRecordAdded(NewOfflineRecord record) {
    }

    @Override
    public void onStart(NewOfflineRecord record) {
    }

    @Override
    public void onPreviewProgress(NewOfflineRecord record) {
    }

    @Override
    public void onProgress(NewOfflineRecord record) {
    }

    @Override
    public void onEncryptProgress(NewOfflineRecord record) {
    }

    @Override
    public void onRecordCompleted(NewOfflineRecord record) {
    }

    @Override
    public void onReady(NewOfflineRecord record) {
    }

    @Override
    public void onRecordFailed(NewOfflineRecord record, Exception e) {
    }

    @Override
    public void onPaused(NewOfflineRecord record) {
    }

    @Override
    public void onRecordCancelled(NewOfflineRecord record) {
    }
}
