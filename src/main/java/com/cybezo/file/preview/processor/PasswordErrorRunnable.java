/*
 * Posted when password removal fails: it carries the current progress value into a fresh, hidden
 * ProgressHolder and then lets handleException pick the error message.
 */
package com.cybezo.file.preview.processor;

import com.cybezo.base.dialog.ProgressHolder;

class PasswordErrorRunnable implements Runnable {
    final RemoveDecoderPasswordTask task;
    final Exception error;

    PasswordErrorRunnable(RemoveDecoderPasswordTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        // Falls back to 0 when the holder was cleared, for example by the cancel button.
        int progress = task.presenter.progressHolder != null ? task.presenter.progressHolder.getProgress() : 0;
        task.presenter.progressHolder = new ProgressHolder(task.presenter.getContext2());
        task.presenter.progressHolder.setProgressVisible(false);
        task.presenter.progressHolder.setProgress(progress);
        task.presenter.handleException(error);
    }
}
