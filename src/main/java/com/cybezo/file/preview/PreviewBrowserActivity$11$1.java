/*
 * Dismiss listener that removes the owner's item from the preview activity once the dialog closes,
 * whatever way it was dismissed.
 */
package com.cybezo.file.preview;

import android.content.DialogInterface;

class PreviewBrowserActivity$11$1 implements DialogInterface.OnDismissListener {
    final PreviewBrowserActivity$11 owner;

    PreviewBrowserActivity$11$1(PreviewBrowserActivity$11 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.activity.removeItem(this.owner.item);
    }
}
