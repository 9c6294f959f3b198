/*
 * Runnable that binds an updated file item to the preview page currently showing it.
 */
package com.cybezo.file.preview;

import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.model.item.FileItem;

class PreviewBrowserActivity$7 implements Runnable {
    final PreviewBrowserActivity activity;
    final FileItem item;

    PreviewBrowserActivity$7(PreviewBrowserActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        BasePreviewLoadFragment fragment = this.activity.findPageFragment(item);
        // A page that is not attached is skipped; the pager builds such pages again from
        // itemManager when they return.
        if (fragment != null) {
            fragment.bindFileItem(item);
        }
    }
}
