/*
 * Base class for folder sources: subclasses supply the cache lookup and a paged load, and
 * observeItems wraps them in an Observable that does the work when subscribed, on the subscriber's
 * thread, so the worker-thread rule on loadPage falls on the subscriber.
 */
package com.cybezo.file.folderlist.common;

import android.support.annotation.WorkerThread;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;

import io.reactivex.Observable;

import java.util.List;

public abstract class FolderDataObservable {

    public abstract List<? extends BaseItem> getCachedItems();

    @WorkerThread
    public abstract DataTypes.BaseItems loadPage(int page, int pageSize);

    public Observable<List<? extends BaseItem>> observeItems(final boolean fromCache, final boolean fromNet) {
        return Observable.create(new FolderDataObservable$1(this, fromCache, fromNet));
    }
}
