/*
 * Task that refreshes the adapter row for a bookmark change.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;

class AllFolderFragmentClosure18 implements Runnable {
    final AllFolderFragment fragment;
    final IBookMarkBean bean;

    AllFolderFragmentClosure18(AllFolderFragment fragment, IBookMarkBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void run() {
        // Beans that are not a BaseItem are ignored, because the adapter only updates BaseItem
        // rows.
        if (bean instanceof BaseItem) {
            fragment.adapter.updateItem((BaseItem) bean);
        }
    }
}
