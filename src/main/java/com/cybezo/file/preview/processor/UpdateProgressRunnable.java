/*
 * Shows the progress bar and sets it to the given value on the presenter's progress holder;
 * nothing happens once DismissProgressRunnable has cleared the holder.
 */
package com.cybezo.file.preview.processor;

class UpdateProgressRunnable implements Runnable {
    final PrinterEventPresenter presenter;
    final int progress;

    UpdateProgressRunnable(PrinterEventPresenter presenter, int progress) {
        this.presenter = presenter;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (presenter.progressHolder != null) {
            presenter.progressHolder.setProgressVisible(true);
            presenter.progressHolder.setProgress(progress);
        }
    }
}
