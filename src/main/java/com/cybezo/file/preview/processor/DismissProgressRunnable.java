/*
 * Dismisses the presenter's progress dialog if it is still showing, then clears both the dialog
 * and the progress holder.
 */
package com.cybezo.file.preview.processor;

class DismissProgressRunnable implements Runnable {
    final PrinterEventPresenter presenter;

    DismissProgressRunnable(PrinterEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.dialog != null && !presenter.dialog.isDismissed()) {
            // State-loss dismissal avoids failing after the host has saved its state.
            presenter.dialog.dismissAllowingStateLoss();
        }
        // The references are cleared even when no dialog was showing.
        presenter.dialog = null;
        presenter.progressHolder = null;
    }
}
