/*
 * Works like BaseMixedListDataFragment's delegate-based list section, but as a plain object with
 * no fragment lifecycle. The host list attaches itself, view types are delegate positions, and
 * binding goes to the first delegate that accepts an item.
 */
package com.cybezo.base.framework;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.widget.mixedlist.MixedListDataLoadInterface;
import com.cybezo.widget.mixedlist.MixedListInterface;
import com.cybezo.widget.mixedlist.MixedListItemInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMixedListDataView implements MixedListDataLoadInterface, MixedListItemInterface {

    private MixedListInterface mixedListView;

    /**
     * Exposed to subclasses and filled only by them, since this class never calls
     * registerDelegates itself.
     */
    protected final List<ListAdapterDelegate> delegates = new ArrayList<>();

    private ListAdapterDelegate findDelegate(Object data) {
        if (data != null) {
            for (int i = 0; i < delegates.size(); i++) {
                ListAdapterDelegate delegate = delegates.get(i);
                if (delegate.isForViewType(data)) {
                    return delegate;
                }
            }
        }
        return null;
    }

    @Override
    public void refresh() {
        // Only reports loading as unfinished to the attached list; loadData does the same.
        setLoadingState(false);
    }

    @Override
    public void loadData() {
        refresh();
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public final int getDataCount() {
        return delegates.size();
    }

    @Override
    public final int getViewType(int position) {
        Object data = getItemData(position);
        ListAdapterDelegate delegate = findDelegate(data);
        if (delegate != null)
            return delegates.indexOf(delegate);
        return -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int dataIndex, List<Object> payloads) {
        Object data = getItemData(dataIndex);
        if (data != null) {
            ListAdapterDelegate delegate = findDelegate(data);
            if (delegate != null) {
                delegate.bindViewHolder(data, dataIndex, viewHolder, payloads);
            }
        }
    }

    @Override
    public void attach(MixedListInterface mixedListView) {
        this.mixedListView = mixedListView;
    }

    protected abstract void registerDelegates(@NonNull List<ListAdapterDelegate> delegates);

    protected void setLoadingState(boolean isLoaded) {
        // Both notifiers do nothing until attach has supplied the list.
        if (mixedListView != null)
            mixedListView.finishItemLoad(this, isLoaded);
    }

    protected void notifyDataChanged() {
        if (mixedListView != null)
            mixedListView.notifyItemChanged(this);
    }

}
