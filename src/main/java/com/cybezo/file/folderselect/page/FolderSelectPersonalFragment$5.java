/*
 * Receives the final item list from the pipeline in loadData, puts it into the adapter and ends
 * the loading state; an error goes to the fragment's exception handling.
 */
package com.cybezo.file.folderselect.page;

import com.cybezo.ext.SimpleObserver;
import com.cybezo.model.item.BaseItem;

import java.util.List;

class FolderSelectPersonalFragment$5 extends SimpleObserver {
    final FolderSelectPersonalFragment fragment;

    FolderSelectPersonalFragment$5(FolderSelectPersonalFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemsLoaded(List<? extends BaseItem> items) {
        super.onNext(items);
        this.fragment.getAdapter().resetItems(items, false);
        this.fragment.stopLoading();
    }

    @Override
    public void onNext(Object value) {
        // The value is cast to a raw List; the map steps ahead of this observer in loadData emit
        // lists.
        this.onItemsLoaded((List) value);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        this.fragment.handleException(e);
    }
}
