/*
 * Dialog click listener for one file. When the positive button is pressed, it asks the processer
 * to request download approval for the file's id, and it closes the dialog for every button.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import com.cybezo.model.item.FileItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ItemEventProcesserClosure11 implements DialogInterface.OnClickListener {
    final ItemEventProcesser processer;
    final FileItem item;

    ItemEventProcesserClosure11(ItemEventProcesser processer, FileItem item) {
        this.processer = processer;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        if(which == DialogInterface.BUTTON_POSITIVE) {
            this.processer.requestDownloadApproval(this.item.id);
        }

        // The dismiss call comes after the approval branch, so the dialog also closes for the
        // negative or neutral button or any other value.
        dialog.dismiss();
    }
}
