/*
 * Button handler for the preparing dialog opened by startPreparing: it reports the click to the
 * GrowingIO agent, closes the dialog, then tells the caller's CancelCallback.
 */
package com.cybezo.file.preview.processor;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CancelClickListener implements DialogInterface.OnClickListener {
    final PrinterEventPresenter presenter;
    final CancelCallback callback;

    CancelClickListener(PrinterEventPresenter presenter, CancelCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        dialog.dismiss();
        // Runs after dismiss, so the callback sees the dialog already closed.
        callback.onCancel();
    }
}
