/*
 * Click listener for rows that hands the clicked item to the fragment's eventProcesser to open.
 * The view and position are not used.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.item.BaseItem;

class CollabExternalFolderFragmentClosure10 implements ItemClickListener<BaseItem> {
    final CollabExternalFolderFragment fragment;

    CollabExternalFolderFragmentClosure10(CollabExternalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, BaseItem item, int position) {
        fragment.eventProcesser.openItem(item);
    }
}
