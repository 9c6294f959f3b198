/*
 * Click listener for offline rows: tapping a row opens the item menu for the row's underlying
 * fileItem, passing a follow-up callback that also keeps this listener and the tapped
 * NewOfflineItem.
 */
package com.cybezo.file.folderlist.offline;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.transfer.NewOfflineItem;

class OfflineFileListFragmentV2Closure4 implements ItemClickListener<NewOfflineItem> {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2Closure4(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, NewOfflineItem item, int position) {
        fragment.itemEventProcesser.showItemMenu(item.fileItem, new OfflineFileListFragmentV2Closure4x1(this, item));
    }
}
