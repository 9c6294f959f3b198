/*
 * Routes a menu choice, identified by its text, for one item through a chain of handlers and stops
 * at the first that claims it. The "more" entry opens the extra menu; otherwise the zip view
 * model's unzip-all handling, the bookmark presenter and finally the event processor are tried.
 * Items that are not FileItem are ignored.
 */
package com.cybezo.file.preview;

import android.arch.lifecycle.ViewModelProviders;
import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.preview.zip.ZipFileViewModel;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

class PreviewBrowserActivity$4 implements ItemClickListener<String> {
    final PreviewBrowserActivity activity;
    final BaseItem item;

    PreviewBrowserActivity$4(PreviewBrowserActivity activity, BaseItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onItemClick(View view, String menuItemID, int position) {
        if (!(this.item instanceof FileItem)) {
            return;
        }
        if (this.activity.getString(R.string.more).equals(menuItemID)) {
            this.activity.showMoreMenu((FileItem) this.item);
            return;
        }
        // handleUnzipAll and handleMenuAction return true when they took the action, so their
        // order decides which handler wins a shared id.
        if (ViewModelProviders.of(this.activity).get(ZipFileViewModel.class).handleUnzipAll(this.activity, (FileItem) this.item, menuItemID)) {
            return;
        }
        if (this.activity.bookMarkPresenter.handleMenuAction(this.item, menuItemID)) {
            return;
        }
        this.activity.eventProcessor.handleItemAction((FileItem) this.item, menuItemID);
    }
}
