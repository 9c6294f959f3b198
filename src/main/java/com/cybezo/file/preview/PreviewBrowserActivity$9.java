/*
 * Applies an update check's result on the UI thread. When visible is false, the item is already
 * the latest version, so a success notice says so and nothing reloads. Otherwise the fetched item
 * is bound to its page fragment and replaces the stored item. The preview then reloads at the
 * current index before the loading notice is dismissed.
 */
package com.cybezo.file.preview;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.file.R;
import com.cybezo.model.item.FileItem;

class PreviewBrowserActivity$9 implements Runnable {
    final PreviewBrowserActivity activity;
    final boolean visible;
    final FileItem fileItem;

    PreviewBrowserActivity$9(PreviewBrowserActivity activity, boolean visible, FileItem fileItem) {
        this.activity = activity;
        this.visible = visible;
        this.fileItem = fileItem;
    }

    @Override
    public void run() {
        if (!this.visible) {

            LoadingBuilder.builder().setContent(this.activity.getString(R.string.has_been_latest_version)).setType(LoadingBuilder.Type.success).build().show(this.activity.getSupportFragmentManager());
            return;
        }
        if (this.activity.findPageFragment(fileItem) != null) {
            this.activity.findPageFragment(fileItem).bindFileItem(this.fileItem);
        }
        this.activity.itemManager.replaceItem(fileItem);
        this.activity.loadPreview(fileItem, this.activity.currentIndex);
        LoadingBuilder.dismiss(activity.getSupportFragmentManager());
    }
}
