/*
 * Forwards each progress callback from PrinterManager's password removal to the presenter, which
 * turns the counts into a percentage.
 */
package com.cybezo.file.preview.processor;

import com.hp.mss.hpprint.PrinterManager;

class PasswordProgressListener implements PrinterManager.OnUpdateListener {
    final RemoveDecoderPasswordTask task;

    PasswordProgressListener(RemoveDecoderPasswordTask task) {
        this.task = task;
    }

    @Override
    public void onUpdate(int soFar, int total) {
        task.presenter.updateProgress(soFar, total);
    }
}
