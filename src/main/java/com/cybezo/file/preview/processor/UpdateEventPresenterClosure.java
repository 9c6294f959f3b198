/*
 * Offline listener that forwards record completion and failure to the presenter's update listener
 * with the record's file item; other offline events keep SimpleOfflineListener's behaviour.
 */
package com.cybezo.file.preview.processor;

import com.cybezo.io.offline.SimpleOfflineListener;
import com.cybezo.model.transfer.NewOfflineRecord;

/**
 * 新版本离线下载完成或失败时通知预览页
 */
class UpdateEventPresenterClosure extends SimpleOfflineListener {
    final UpdateEventPresenter presenter;

    UpdateEventPresenterClosure(UpdateEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRecordCompleted(NewOfflineRecord record) {
        presenter.listener.onUpdateFinished(record.fileItem);
    }

    @Override
    public void onRecordFailed(NewOfflineRecord record, Exception e) {
        // The exception is not passed on, so the listener learns only which file failed.
        presenter.listener.onUpdateFail(record.fileItem);
    }
}
