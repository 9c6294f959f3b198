/*
 * Map step in loadData that drops items the current selecter mode cannot use. It runs before the
 * sort step, so only the items kept are sorted.
 */
package com.cybezo.file.folderselect.page;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.item.BaseItem;

import io.reactivex.functions.Function;

import java.util.List;

class FolderSelectPersonalFragment$7 implements Function<List<? extends BaseItem>, List<? extends BaseItem>> {
    final FolderSelectPersonalFragment fragment;

    FolderSelectPersonalFragment$7(FolderSelectPersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<? extends BaseItem> apply(List<? extends BaseItem> items) {
        // The predicate reads the fragment's selecter each time it runs, not once when it is built
        // here.
        return CollectionUtils.filter(items, new FolderSelectPersonalFragment$7$1(this));
    }
}
