/*
 * A fragment without a view of its own that serves as one data section of a mixed list. It
 * registers ListAdapterDelegates in onCreate and receives the host MixedListInterface through
 * attach. Each item is mapped to the first delegate whose isForViewType accepts it, and that
 * delegate's position in the list is the view type, which onCreateViewHolder turns back into the
 * delegate. Loading, refresh and change notifications go to the attached list and do nothing
 * before attach.
 */
package com.cybezo.base.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.widget.mixedlist.MixedListDataLoadInterface;
import com.cybezo.widget.mixedlist.MixedListInterface;
import com.cybezo.widget.mixedlist.MixedListItemInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMixedListDataFragment extends BaseFragment implements MixedListDataLoadInterface, MixedListItemInterface {

    private MixedListInterface mixedListView;
    private final List<ListAdapterDelegate> delegates = new ArrayList<>();

    /**
     * The first match in registration order wins; null data has no delegate.
     */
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
        // Refresh only tells the list that loading is not finished; loadData does the same.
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
        // Reports the number of registered delegates.
        return delegates.size();
    }

    @Override
    public final int getViewType(int position) {
        Object data = getItemData(position);
        ListAdapterDelegate delegate = findDelegate(data);
        // Example: with delegates [A, B] and an item only B accepts, the view type is 1, and
        // onCreateViewHolder(parent, 1) asks B; an item no delegate accepts gives -1.
        if (delegate != null)
            return delegates.indexOf(delegate);
        return -1;
    }

    protected int indexOfItem(Object item) {
        if (item != null) {
            // Linear search over the displayed items using equals; a null item or no match gives
            // -1.
            int count = getDisplayCount();
            for (int i = 0; i < count; i++) {
                Object data = getItemData(i);
                if (item.equals(data)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        return delegates.get(itemViewType).onCreateViewHolder(parent);
    }

    @Override
    protected final View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // Returns no content, so outside action bar mode BaseFragment.onCreateView gives this
        // fragment no view.
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int dataIndex, List<Object> payloads) {
        Object data = getItemData(dataIndex);
        // Items that are null or have no matching delegate are left unbound.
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

    public void setLoadingState(boolean isLoaded) {
        if (mixedListView != null)
            mixedListView.finishItemLoad(this, isLoaded);
    }

    protected void notifyItemChanged(int dataIndex) {
        if (mixedListView != null)
            mixedListView.notifyItemChangedAt(this, dataIndex);
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        if (mixedListView != null)
            mixedListView.finishLoadMore(this, enabled);
    }

    protected void setRefreshing(boolean refreshing) {
        if (mixedListView != null)
            mixedListView.setRefreshing(refreshing);
    }

    @Override
    protected String getPageTitle() {
        return BaseMixedListDataFragment.class.getSimpleName();
    }

    public void notifyDataChanged() {
        if (mixedListView != null)
            mixedListView.notifyItemChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Delegates are registered after BaseFragment.onCreate and before any view is created.
        registerDelegates(delegates);
    }
}
