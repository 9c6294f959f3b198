/*
 * Cancel-button handler for the dialog shown while a password-removal task runs; it closes the
 * dialog and stops that task.
 */
package com.cybezo.file.preview.processor;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CancelTaskClickListener implements DialogInterface.OnClickListener {
    final PrinterEventPresenter presenter;

    CancelTaskClickListener(PrinterEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        dialog.dismiss();
        if (presenter.removeTask != null)
            presenter.removeTask.cancel();
        // Clearing the holder makes updateProgress and setProgress stop posting updates, and the
        // error runnables skip hiding it.
        if (presenter.progressHolder != null)
            presenter.progressHolder = null;
    }
}
