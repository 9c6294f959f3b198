/*
 * Click listener for list rows that opens the clicked item through the fragment's
 * itemEventProcessor. The view and position are not used.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.item.BaseItem;

class AllFolderFragmentClosure7 implements ItemClickListener<BaseItem> {
    final AllFolderFragment fragment;

    AllFolderFragmentClosure7(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, BaseItem item, int position) {
        fragment.itemEventProcessor.openItem(item);
    }
}
