/*
 * Base screen for a pull-to-refresh file list: it inflates a RecyclerView inside a PageContainer,
 * builds the adapter from a subclass-supplied adapter and delegate list, and leaves fetching to
 * loadData. The IItemEventUpdate callbacks gather their varargs into a list and post a runnable to
 * the UI thread that edits the adapter and, for adds and removals, calls finishLoading. The
 * adapter and refresh layout are set only in createView, so finishLoading and stopLoading must not
 * run before it.
 */
package com.cybezo.file.folderlist.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;

public abstract class FileListNewFragment extends BaseFragment implements IItemEventUpdate {
    public final String tag = "FileListFragment";
    protected PageContainer pageContainer;
    private RecyclerView recyclerView;
    public FileListAdapterNew adapter;
    private CustomRefreshLayout refreshLayout;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_filelist, null);
        pageContainer = (PageContainer) view.findViewById(R.id.pageContentContainer);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built before setAdapter and bindAdapter so the RecyclerView and the
        // PageContainer share one instance.
        adapter = buildAdapter();
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new FileListNewFragment$1(this));
        return view;
    }


    /**
     * Subclasses may override this; buildAdapter registers the delegates on whatever it returns.
     */
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), true);
    }

    // Lets FileListNewFragment$3 reach the private updateItem.
    static void access$6700(FileListNewFragment fragment, BaseItem item) {
        fragment.updateItem(item);
    }

    private void updateItem(BaseItem files) {
        adapter.updateItem(files);
    }

    /**
     * Collects delegates from the subclass into a fresh list and registers them in list order.
     */
    private FileListAdapterNew buildAdapter() {
        FileListAdapterNew adapter = createAdapter();
        ArrayList<AdapterDelegate> list = new ArrayList<>();
        addDelegates(list);
        for (AdapterDelegate delegate : list) {
            adapter.addDelegate(delegate);
        }
        return adapter;
    }

    protected abstract void addDelegates(ArrayList<AdapterDelegate> adapterDelegates);


    protected abstract void loadData(boolean needResetParam, boolean requestFromServer);


    @Override
    public void onItemsAdded(BaseItem... fileItems) {
        runOnUiThread(new FileListNewFragment$5(this, CollectionUtils.addElements(new ArrayList<BaseItem>(), fileItems)));
    }


    /**
     * The null check lets this run before createView; finishLoading and stopLoading have no such
     * guard.
     */
    public void setEmpty(boolean isEmpty) {
        if (pageContainer != null) {
            pageContainer.setIsEmpty(isEmpty);
        }
    }


    /**
     * Posts to the UI thread so callers may pass results from a worker thread.
     */
    protected void setItems(final ArrayList<BaseItem> fileItems) {
        runOnUiThread(new FileListNewFragment$4(this, fileItems));
    }


    /**
     * Both tests reduce to fromCache or a non-empty list. For example, a server load (fromCache
     * false) that returns nothing changes neither the empty state nor the indicators, so loading
     * stays shown; a cache load, or any non-empty result, sets the empty flag and stops both the
     * page and pull-to-refresh indicators.
     */
    protected void finishLoading(boolean fromCache, boolean isEmpty) {
        if (fromCache || !isEmpty) {
            setEmpty(isEmpty);
        }
        if (!isEmpty || fromCache) {
            pageContainer.setIsLoading(false);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemsRemoved(BaseItem... fileItem) {
        runOnUiThread(new FileListNewFragment$2(this, CollectionUtils.addElements(new ArrayList<BaseItem>(), fileItem)));
    }

    @Override
    public void onItemsUpdated(BaseItem... files) {
        runOnUiThread(new FileListNewFragment$3(this, CollectionUtils.addElements(new ArrayList<BaseItem>(), files)));
    }

    @Override
    protected String getPageTitle() {
        return FileListNewFragment.class.toString();
    }

    public FileListAdapterNew getAdapter() {
        return adapter;
    }

    /**
     * Unlike finishLoading, stops both indicators unconditionally and leaves the empty state
     * untouched.
     */
    public void stopLoading() {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }
}
