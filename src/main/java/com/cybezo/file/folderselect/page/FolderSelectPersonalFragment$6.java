/*
 * Sorts each loaded list by the file sort held in SettingProvider. It is the last map step in
 * loadData before the list is handed to the observer.
 */
package com.cybezo.file.folderselect.page;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.sort.BaseItemSort;

import io.reactivex.functions.Function;

import java.util.List;

class FolderSelectPersonalFragment$6 implements Function<List<? extends BaseItem>, List<? extends BaseItem>> {
    final FolderSelectPersonalFragment fragment;

    FolderSelectPersonalFragment$6(FolderSelectPersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<? extends BaseItem> apply(List<? extends BaseItem> items) {
        BaseItemSort sort = SettingProvider.getFileSort();
        // When no sort is configured, the list passes through unchanged in its loaded order.
        return sort != null ?
                CollectionUtils.sortList(items, sort) :
                items;
    }
}
