/*
 * Task that refreshes the adapter row of each given item, with one refresh call per item in array
 * order. An empty array does nothing.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.item.BaseItem;

class CollabExternalFolderFragmentClosure13 implements Runnable {
    final CollabExternalFolderFragment fragment;
    final BaseItem[] items;

    CollabExternalFolderFragmentClosure13(CollabExternalFolderFragment fragment, BaseItem[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        for (BaseItem item : items) {
            fragment.adapter.refresh(item);
        }
    }
}
