/*
 * Binds each search result row by attaching a click listener to the row's more button. The
 * listener opens the item menu for the row's underlying item through the fragment's redirector
 * presenter, and passes a callback closure that gets this filter and the same item.
 */
package com.cybezo.file.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;

class FileSearchFragmentClosure4 implements DelegateViewBindFilter<SearchItem> {
    final FileSearchFragment fragment;

    FileSearchFragmentClosure4(FileSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindView(SearchItem item, int position, RecyclerView.ViewHolder holder) {
        // The wrapped item is read once at bind time and captured as final, so a click opens the
        // menu for the item bound to that row. The holder must be a SwipeViewHolder whose wrapped
        // holder is a FileSearchInfoHolder, or the casts below throw ClassCastException.
        final BaseItem baseItem = item.getItem();
        ((FileSearchInfoHolder) ((SwipeViewHolder) holder).wrappedHolder).setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.redirectorPresenter.showItemMenu(baseItem, new FileSearchFragmentClosure4x1(FileSearchFragmentClosure4.this, baseItem));
            }
        });
    }
}
