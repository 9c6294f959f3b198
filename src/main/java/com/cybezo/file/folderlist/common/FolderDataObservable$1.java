package com.cybezo.file.folderlist.common;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Emits a folder's items as up to three lists in order: cached items, then a first page of 50,
 * then a page of size 2000. The 50-item page is fetched only when no cache was emitted; the
 * 2000-item load follows when a cache was emitted or the first page reports more than one page.
 */
class FolderDataObservable$1 implements ObservableOnSubscribe<List<? extends BaseItem>> {
    final FolderDataObservable observable;
    final boolean loadCache;
    final boolean loadNetwork;

    FolderDataObservable$1(FolderDataObservable observable, boolean loadCache, boolean loadNetwork) {
        this.observable = observable;
        this.loadCache = loadCache;
        this.loadNetwork = loadNetwork;
    }

    @Override
    public void subscribe(ObservableEmitter<List<? extends BaseItem>> e) {
        boolean hasCache = false;
        // When the cache is not requested, hasCache is set true, so a network load skips the
        // 50-item page and goes straight to the 2000-item load.
        if (this.loadCache) {
            hasCache = false;
            List items = this.observable.getCachedItems();
            if (!CollectionUtils.isCollectionEmpty(items)) {
                e.onNext(items);
                hasCache = true;
            }
        } else {
            hasCache = true;
        }

        if (this.loadNetwork) {
            boolean loadFullList = hasCache;
            if (!hasCache) {
                DataTypes.BaseItems firstPage = this.observable.loadPage(1, 50);
                if (firstPage != null) {
                    // For example, page_count 1 means the 50-item page held everything and no
                    // second request is made, while page_count 3 triggers the 2000-item load; a
                    // null firstPage leaves loadFullList false.
                    loadFullList = firstPage.page_count > 1;
                    e.onNext(firstPage.getItems());
                }
            }

            // Loads the full list when cached data was shown or the first page is not all.
            if (loadFullList) {
                e.onNext(this.observable.loadPage(1, 2000).getItems());
            }
        }
    }
}
