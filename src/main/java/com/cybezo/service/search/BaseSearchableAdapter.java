/*
 * Search-result list adapter that either replaces or appends items in the delegation adapter and
 * calls notifyDataSetChanged after each change. The count is the size of getItems.
 */
package com.cybezo.service.search;

import android.content.Context;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.service.search.Interface.ISearchableAdapter;

import java.util.List;

public class BaseSearchableAdapter<T> extends ListDelegationAdapter<T> implements ISearchableAdapter<T> {
    protected Context context;

    public BaseSearchableAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public void setItems(List<T> items) {
        // Passes false to the parent's setItems, then refreshes the view explicitly.
        super.setItems(items, false);
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List<T> items) {
        // A null list is ignored and triggers no refresh.
        if (items != null) {
            addDataList(items);
            notifyDataSetChanged();
        }
    }
}
