/*
 * Hosts a search result list in a fragment and connects it to the BaseSearchCore that a subclass
 * supplies. The core is created in onCreate, bound in createView to the inflated refresh layout,
 * list adapter and page container, and released in onDestroy. Subclasses fill in the adapter
 * through setupAdapter and choose whether paging is allowed through canLoadMore.
 */
package com.cybezo.service.search.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.service.R;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

public abstract class SearchBaseFragment extends BaseFragment {
    /**
     * Null before onCreate and after onDestroy; a null core from createSearchCore leaves the views
     * unbound.
     */
    public BaseSearchCore searchCore;
    private BaseSearchableAdapter searchAdapter;
    private PageContainer pageContainer;

    @Override
    protected String getPageTitle() {
        return SearchBaseFragment.class.getSimpleName();
    }

    protected abstract BaseSearchCore createSearchCore();

    public BaseSearchCore getSearchCore() {
        return searchCore;
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        CustomRefreshLayout refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        pageContainer = (PageContainer) view.findViewById(R.id.page_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //设置list的分割线
        ListDividerItemDecoration itemDecoration = new ListDividerItemDecoration(getContext());
        recyclerView.addItemDecoration(itemDecoration);


        searchAdapter = new BaseSearchableAdapter<>(getContext());
        setupAdapter(searchAdapter);

        recyclerView.setAdapter(searchAdapter);
        // Registered as the container's empty page.
        View blankPage = Blankpage.createBlankPage(getContext(), R.drawable.vector_blank_no_search_result, getString(R.string.search_no_result));
        pageContainer.setEmptyPage(blankPage);
        onPageContainerReady(pageContainer);

        // Binding relies on onCreate having built the core already; the page container is the root
        // whose touches the core intercepts.
        if (searchCore != null) {
            searchCore.bind(pageContainer, refreshLayout, searchAdapter, canLoadMore());
        }
        pageContainer.setIsLoading(false);
        pageContainer.setIsEmpty(false);
        // The page container, not the inflated layout, is returned as the fragment's view.
        return pageContainer;
    }


    protected abstract void setupAdapter(@NonNull BaseSearchableAdapter searchableAdapter);


    protected void onPageContainerReady(PageContainer pageContainer) {

    }

    /**
     * Starting to load clears the empty state first; this method and setEmptyState need createView
     * to have run, since pageContainer is assigned only there.
     */
    public void setLoading(boolean loading) {
        if (loading)
            setEmptyState(false);
        pageContainer.setIsLoading(loading);
    }

    protected abstract boolean canLoadMore();


    public void setEmptyState(boolean isEmpty) {
        pageContainer.setIsEmpty(isEmpty);
    }

    public BaseSearchableAdapter getSearchAdapter() {
        return searchAdapter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchCore = createSearchCore();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release, any result the core has already posted skips its update.
        if (searchCore != null) {
            searchCore.release();
            searchCore = null;
        }
    }
}
