/*
 * Runnable that stops the fragment's pull-to-refresh spinner and hands the captured offline item
 * list to its adapter.
 */
package com.cybezo.file.folderlist.offline;

import com.cybezo.model.transfer.NewOfflineItem;

import java.util.List;

class OfflineFileListFragmentV2Closure10 implements Runnable {
    final OfflineFileListFragmentV2 fragment;
    final List<NewOfflineItem> items;

    OfflineFileListFragmentV2Closure10(OfflineFileListFragmentV2 fragment, List<NewOfflineItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
        fragment.adapter.setItems(items);
    }
}
