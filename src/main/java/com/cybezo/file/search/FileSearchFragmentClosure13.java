/*
 * Filter that matches search results wrapping the captured item, comparing with the wrapped item's
 * equals, for example to find the entries for one changed file.
 */
package com.cybezo.file.search;

import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;

class FileSearchFragmentClosure13 implements IObjectFilter<SearchItem> {
    final FileSearchFragment fragment;
    final BaseItem item;

    FileSearchFragmentClosure13(FileSearchFragment fragment, BaseItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean filter(SearchItem searchItem) {
        return searchItem.getItem().equals(this.item);
    }
}
