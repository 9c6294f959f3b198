/*
 * Handles the OK button of the version-too-low dialog: after reporting the click to the GrowingIO
 * agent, it starts a fresh update check whose result goes to a ManualUpdateListener.
 */
package com.cybezo.update;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class UpdateConfirmClickListener implements DialogInterface.OnClickListener {

    final UpdateManager manager;

    UpdateConfirmClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        ManualUpdateListener listener = new ManualUpdateListener(this);
        if (manager.appContext != null) {
            manager.requestUpdateCheck(listener);
        }
    }
}
