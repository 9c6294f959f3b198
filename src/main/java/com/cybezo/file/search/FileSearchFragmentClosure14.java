/*
 * A Runnable that, when run, removes the captured search item from the captured adapter.
 */
package com.cybezo.file.search;

import com.cybezo.model.item.SearchItem;
import com.cybezo.service.search.BaseSearchableAdapter;

class FileSearchFragmentClosure14 implements Runnable {
    final FileSearchFragment fragment;
    final BaseSearchableAdapter adapter;
    final SearchItem item;

    FileSearchFragmentClosure14(FileSearchFragment fragment, BaseSearchableAdapter adapter, SearchItem item) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        // A null item is skipped, so removeItem never receives null.
        if (this.item != null) {
            this.adapter.removeItem(this.item);
        }
    }
}
