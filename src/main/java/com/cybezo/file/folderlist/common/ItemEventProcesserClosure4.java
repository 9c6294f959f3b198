/*
 * Click listener that takes no action of its own. It passes the click to VdsAgent and then
 * dismisses the dialog for every button, positive and negative alike.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ItemEventProcesserClosure4 implements DialogInterface.OnClickListener {
    final ItemEventProcesser processer;

    ItemEventProcesserClosure4(ItemEventProcesser processer) {
        this.processer = processer;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        dialog.dismiss();
    }
}
