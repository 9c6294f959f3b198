/*
 * Sorts each incoming list in place, using the fragment's current sort order, and passes the same
 * list on to the next step of the folder list stream.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.sort.BaseItemSort;

import io.reactivex.functions.Function;

import java.util.List;

class AllFolderFragment$12 implements Function<List<? extends BaseItem>, List<? extends BaseItem>> {
    final AllFolderFragment fragment;

    AllFolderFragment$12(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<? extends BaseItem> apply(List<? extends BaseItem> items) {
        BaseItemSort sort = this.fragment.getSortOrder();
        // With no sort order available, the list passes through in the order it arrived.
        if (sort != null) {
            CollectionUtils.sortList(items, sort);
        }
        return items;
    }
}
