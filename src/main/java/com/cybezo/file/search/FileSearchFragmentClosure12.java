/*
 * Runnable that asks a captured searchable adapter to refresh the row for one search result, using
 * the adapter and item fixed at construction rather than the fragment's current ones.
 */
package com.cybezo.file.search;

import com.cybezo.model.item.SearchItem;
import com.cybezo.service.search.BaseSearchableAdapter;

class FileSearchFragmentClosure12 implements Runnable {
    final FileSearchFragment fragment;
    final BaseSearchableAdapter adapter;
    final SearchItem item;

    FileSearchFragmentClosure12(FileSearchFragment fragment, BaseSearchableAdapter adapter, SearchItem item) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        this.adapter.refresh(this.item);
    }
}
