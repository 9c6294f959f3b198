/*
 * Menu click handler that, for the first entry, saves the image at the captured path to the photo
 * album through the activity's event processor, using the activity's current item and its file
 * version key.
 */
package com.cybezo.file.preview;

import android.net.Uri;
import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;

class PreviewBrowserActivity$1$1 implements MenuItemClickListener {
    final PreviewBrowserActivity$1 owner;
    final String path;
    final Uri uri;

    PreviewBrowserActivity$1$1(PreviewBrowserActivity$1 owner, String path, Uri uri) {
        this.owner = owner;
        this.path = path;
        this.uri = uri;
    }

    @Override
    public void onMenuItemClick(MenuItemBean item, View view, int position) {
        // Only the entry at position 0 acts; any other position does nothing.
        if (position == 0) {
            PreviewBrowserActivity activity = this.owner.activity;
            // currentItem is read at click time, so it reflects the page shown when the entry is
            // tapped, not when the menu opened.
            activity.eventProcessor.saveToPhotoAlbum(activity.currentItem, activity.currentItem.getFile_version_key(), path);
        }
    }
}
