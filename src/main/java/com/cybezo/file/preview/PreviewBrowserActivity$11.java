/*
 * Runnable that tells the user the file was deleted or access was denied. onFileError posts it
 * after removing the item from the local store. The dialog is tagged "already_removed", uses
 * PreviewBrowserActivity$11$2 for its OK button and PreviewBrowserActivity$11$1 for its dismissal.
 */
package com.cybezo.file.preview;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.file.R;
import com.cybezo.model.item.FileItem;

class PreviewBrowserActivity$11 implements Runnable {
    final PreviewBrowserActivity activity;
    final FileItem item;

    PreviewBrowserActivity$11(PreviewBrowserActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        SimpleDialogBuilder.builder().setContent(this.activity.getString(R.string.error_has_deleted_or_permission_denied)).setOkText(this.activity.getString(R.string.ok)).setOnClickListener(new PreviewBrowserActivity$11$2(this)).setOnDismissListener(new PreviewBrowserActivity$11$1(this)).build().show(this.activity.getSupportFragmentManager(), "already_removed");
    }
}
