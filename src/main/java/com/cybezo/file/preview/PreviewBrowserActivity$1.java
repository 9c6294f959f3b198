/*
 * Handles touches on a preview page for PreviewBrowserActivity. A tap toggles the activity's
 * chrome. For spreadsheet files, judged by the name suffix, it also toggles the sheet tabs, so
 * both appear and disappear together. A long press opens a bottom menu with a single save-pictures
 * entry, but only when the current item's permissions allow download. The entry is disabled for
 * encrypted items, and its click goes to PreviewBrowserActivity$1$1 with the pressed path and uri.
 * The chrome state is always read from the activity, never kept here.
 */
package com.cybezo.file.preview;

import android.net.Uri;
import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.file.R;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.service.permission.PermissionsManager;

class PreviewBrowserActivity$1 implements OnTouchPageListener {
    final PreviewBrowserActivity activity;

    PreviewBrowserActivity$1(PreviewBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageTap(View view) {
        if (!this.activity.isChromeHidden()) {
            this.activity.hideChrome();
            if (CybezoFileCache.isExcelSuffix(this.activity.currentItem.name)) {
                this.activity.hideSheetTabs();
            }
        } else {
            this.activity.showChrome();
            if (CybezoFileCache.isExcelSuffix(this.activity.currentItem.name)) {
                this.activity.showSheetTabs();
            }
        }
    }

    @Override
    public void onPageLongPress(View view, String path, Uri uri) {
        if (PermissionsManager.canDownload(this.activity.currentItem.parsePermissions())) {
            SlidingMenuFactory menuFactory = new SlidingMenuFactory(this.activity);
            // The menu gets no title or message; only the cancel text and the single entry are
            // passed.
            BottomSlidingNewDialog dialog = menuFactory.showTextMenuDialog(null, null, this.activity.getString(R.string.cancel), new MenuItemBean[]{new MenuItemBean(this.activity.getString(R.string.save_pictures)).setGravity(17).setEnable(!this.activity.currentItem.is_encrypted)});
            dialog.setOnMenuItemClickListener(new PreviewBrowserActivity$1$1(this, path, uri));
            dialog.show(activity,"save_picture");
        }
    }

    @Override
    public boolean isChromeHidden() {
        return this.activity.isChromeHidden();
    }
}
