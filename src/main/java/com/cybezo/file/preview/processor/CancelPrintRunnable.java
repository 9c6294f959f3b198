/*
 * Cancels and clears the presenter's pending remove task if there is one, then dismisses the
 * progress dialog by running DismissProgressRunnable inline on the same thread.
 */
package com.cybezo.file.preview.processor;

class CancelPrintRunnable implements Runnable {
    final PrinterEventPresenter presenter;

    CancelPrintRunnable(PrinterEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.removeTask != null) {
            presenter.removeTask.cancel();
            presenter.removeTask = null;
        }
        new DismissProgressRunnable(presenter).run();
    }
}
