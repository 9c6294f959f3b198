/*
 * Handles the share permission dialog. A positive answer opens the share link menu for the owner's
 * item, as if the check had passed.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ItemEventProcesserClosure5ContinueListener implements DialogInterface.OnClickListener {
    final ItemEventProcesserClosure5 owner;

    ItemEventProcesserClosure5ContinueListener(ItemEventProcesserClosure5 owner) {
        this.owner = owner;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        if(which == DialogInterface.BUTTON_POSITIVE) {
            this.owner.processer.showShareLinkMenu(this.owner.item);
            // The dismiss call sits inside the positive branch, so this listener closes the dialog
            // only after it opens the menu.
            dialog.dismiss();
        }

    }
}
