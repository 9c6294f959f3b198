/*
 * Confirmation listener for an action on several items. The dialog closes first, and then a
 * positive answer passes the processer and the list to ItemEventProcesser.access$7000.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

class ItemEventProcesserClosure8 implements DialogInterface.OnClickListener {
    final ItemEventProcesser processer;
    final List items;

    ItemEventProcesserClosure8(ItemEventProcesser processer, List items) {
        this.processer = processer;
        this.items = items;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        dialog.dismiss();
        if(which == DialogInterface.BUTTON_POSITIVE) {
            // Other buttons do nothing beyond closing the dialog.
            ItemEventProcesser.access$7000(this.processer, this.items);
        }

    }
}
