/*
 * OK handler for the access-failed dialog: it closes the dialog, then leaves the folder page
 * through the activity's back handling.
 */
package com.cybezo.file.folderlist.folderpage;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class AllFolderFragment$19 implements DialogInterface.OnClickListener {
    final AllFolderFragment fragment;

    AllFolderFragment$19(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        // Reports the click to the analytics SDK before the handler's own work.
        VdsAgent.onClick(this, dialog, which);
        // The dialog is dismissed before the activity navigates back.
        dialog.dismiss();
        this.fragment.getBaseActivity().onBackPressed();
    }

}
