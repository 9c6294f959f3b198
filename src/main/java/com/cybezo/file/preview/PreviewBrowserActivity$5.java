/*
 * Work run once the preview page is ready, posted by onPageReady. It wires the current page
 * fragment to the activity's touch and preview-state listeners, marks the item as recent when the
 * page isn't busy, and then checks the offline copy against the item's version key.
 */
package com.cybezo.file.preview;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.file.R;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;

class PreviewBrowserActivity$5 implements Runnable {
    final PreviewBrowserActivity activity;

    PreviewBrowserActivity$5(PreviewBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stops here when getItem yields null for the current index.
        FileItem item = this.activity.itemManager.getItem(this.activity.currentIndex);
        if (item == null) {
            return;
        }
        BasePreviewLoadFragment fragment = this.activity.findPageFragment(item);
        if (fragment != null) {
            fragment.setTouchPageListener(this.activity.touchPageListener);
            fragment.setPreviewStateListener(this.activity.previewStateListener);
        }


        // Recent marking is skipped while the page is busy and when the presenter was never
        // created.
        if (!this.activity.isPageBusy()) {

            if (this.activity.recentListPresenter != null)
                this.activity.recentListPresenter.markAsRecent(item);
        }
        NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(item.id);
        // The offline copy is outdated: re-download at once if its preview kind changed, otherwise ask first
        if (offlineItem != null && fragment != null && !offlineItem.file_version_key.equals(item.getFile_version_key()) && !CybezoFileCache.isWebItem(item.getPreview_category())) {
            // The return keeps the new-version dialog from also appearing; that dialog reports its
            // answer to PreviewBrowserActivity$5$1.
            if (this.activity.isKindChanged(item, offlineItem)) {
                OfflineHelper.instance.enqueue(item, true);
                MessageToast.showToastText(this.activity, this.activity.getString(R.string.preview_kind_change_autu_update_offline));
                return;
            }
            this.activity.eventProcessor.showNewVersionDialog(activity.getSupportFragmentManager(), item, new PreviewBrowserActivity$5$1(this, item));
        }

    }
}
