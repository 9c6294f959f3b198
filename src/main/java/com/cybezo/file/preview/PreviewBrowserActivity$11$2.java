/*
 * OK-button listener for the already-removed dialog built in PreviewBrowserActivity$11: it reports
 * the click to VdsAgent and then dismisses the dialog.
 */
package com.cybezo.file.preview;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class PreviewBrowserActivity$11$2 implements DialogInterface.OnClickListener {
    final PreviewBrowserActivity$11 owner;

    PreviewBrowserActivity$11$2(PreviewBrowserActivity$11 owner) {
        this.owner = owner;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        dialog.dismiss();
    }
}
