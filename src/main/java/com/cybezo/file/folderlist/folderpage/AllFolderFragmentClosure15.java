/*
 * Task that puts new items at the top of the fragment's list and then updates the empty state.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

class AllFolderFragmentClosure15 implements Runnable {
    final AllFolderFragment fragment;
    final BaseItem[] items;

    AllFolderFragmentClosure15(AllFolderFragment fragment, BaseItem[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.adapter.addItemsAtTop(CollectionUtils.addElements(new ArrayList<BaseItem>(), items));
        // Checked after the insert, so a list that was empty and now has items leaves the empty
        // state.
        fragment.setEmpty(fragment.adapter.isEmpty());
    }
}
