/*
 * Runnable that refreshes the activity's preview for a batch of changed items.
 */
package com.cybezo.file.preview;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

class PreviewBrowserActivity$12 implements Runnable {
    final PreviewBrowserActivity activity;
    final BaseItem[] items;

    PreviewBrowserActivity$12(PreviewBrowserActivity activity, BaseItem[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        for (BaseItem item : items) {
            // Folders and other non-file items are skipped, and an empty array does nothing.
            if (item instanceof FileItem) {
                this.activity.refreshItem((FileItem) item);
            }
        }
    }
}
