/*
 * Dialog listener that shares the item from the processer's activity when the positive button is
 * pressed. The dialog closes for any button.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import com.cybezo.model.item.BaseItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ItemEventProcesserClosure3 implements DialogInterface.OnClickListener {
    final ItemEventProcesser processer;
    final BaseItem item;

    ItemEventProcesserClosure3(ItemEventProcesser processer, BaseItem item) {
        this.processer = processer;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        if(which == DialogInterface.BUTTON_POSITIVE) {
            this.processer.shareItem(this.processer.activity, this.item);
        }

        // The dismiss call follows shareItem, so the dialog closes after sharing starts, and it
        // also closes for every other button.
        dialog.dismiss();
    }
}
