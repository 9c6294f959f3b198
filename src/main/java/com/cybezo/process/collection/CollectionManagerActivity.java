/*
 * Lists the collections for the item passed in the "item" extra, with pull-to-refresh and
 * page-by-page loading driven by CollectionInfoPresenter. The presenter reports back through
 * ICollectionListView: showFirstPage replaces the list and resets paging, and appendPage adds a
 * page. currentPage and totalPages are shared by those callbacks and by the refresh and load
 * listeners, and they decide whether load-more stays enabled. Tapping a row opens that
 * collection's info screen, and an edited collection returned from it replaces the matching row in
 * place.
 */
package com.cybezo.process.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.process.collection.delegate.CollectionInfoItemDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.view.ICollectionListView;
import com.cybezo.proya.R;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏页
 */

public class CollectionManagerActivity extends BaseActionBarActivity implements ICollectionListView {
    BaseItem item;
    CollectionInfoPresenter presenter;
    CustomRefreshLayout refreshLayout;
    private ListDelegationAdapter<Serializable> adapter;
    /**
     * Page numbers count from 1. currentPage is the last page shown; it is 0 before the first page
     * arrives and after a refresh starts.
     */
    int totalPages = 1;
    int currentPage = 0;
    private PageContainer pageContainer;
    private RecyclerView recyclerView;

    @Override
    public String getPageName() {
        return CollectionManagerActivity.class.getSimpleName();
    }

    @Override
    public void showFirstPage(int total_pages, List<CollectionProcess> collections) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        totalPages = total_pages;
        currentPage = 1;
        if (currentPage < totalPages) {
            refreshLayout.setLoadEnable(true);
        }

        // The adapter list is replaced in both cases; only the empty-page state differs.
        if (collections == null || collections.size() == 0) {
            adapter.setItems(collections);
            pageContainer.setIsEmpty(true);
        } else {
            adapter.setItems(collections);
            pageContainer.setIsEmpty(false);
        }

        if (currentPage >= totalPages) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public void appendPage(int total_pages, List<CollectionProcess> collections) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        pageContainer.setIsEmpty(false);
        totalPages = total_pages;
        currentPage++;
        // Adds directly to the adapter's own list, then redraws the whole list.
        adapter.getItems().addAll(collections);
        adapter.notifyDataSetChanged();
        if (currentPage >= totalPages) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public boolean shouldLoadContent() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.manage_collections)).backText(getString(R.string.close))
                .backVisible(true);

        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 46 and RESULT_OK are handled; any other result is
        // ignored.
        if (resultCode == RESULT_OK && (requestCode == 46)) {
            CollectionProcess collection = (CollectionProcess) data.getSerializableExtra("collection");
            if (collection != null) {
                List<Serializable> items = adapter.getItems();
                // Every row whose id equals the returned collection's id is replaced and redrawn.
                // The cast assumes each list entry is a CollectionProcess.
                for (int i = 0; i < items.size(); i++) {
                    if (((CollectionProcess) items.get(i)).id == collection.id) {
                        items.set(i, collection);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_manager);
        AnalysisManager.trackEvent(this, EventType.Manage_My_Collection);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        item = (BaseItem) getIntent().getSerializableExtra("item");
        presenter = new CollectionInfoPresenter(this, this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before requesting page 1; showFirstPage then sets it back to 1.
                currentPage = 0;
                presenter.loadCollectionList(1, item.id);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests the next page only while pages remain; otherwise load-more is switched
                // off.
                if (currentPage < totalPages) {
                    presenter.loadCollectionList(currentPage + 1, item.id);
                } else {
                    refreshLayout.setLoadEnable(false);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new ListDelegationAdapter<>();
        ListDividerItemDecoration itemDecoration = new ListDividerItemDecoration(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        CollectionInfoItemDelegate delegate = new CollectionInfoItemDelegate(this);
        adapter.addDelegate(delegate);
        delegate.setOnItemClickListener(new ItemClickListener<CollectionProcess>() {
            @Override
            public void onItemClick(View view, CollectionProcess collection, int position) {
                // Passes the current item along with the tapped collection.
                CybezoRedirector.openCollectionInfo(CollectionManagerActivity.this, collection, item);
            }
        });
        // Lets the row delegate trigger a redraw of one row or of the whole list without holding
        // the adapter itself.
        delegate.setAdapterNotifyListener(new CollectionInfoItemDelegate.AdapterNotifyListener() {
            @Override
            public void onNotifyItemChanged(int position) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onNotifyDataChanged() {
                adapter.notifyDataSetChanged();
            }
        });

        // The empty page is set before loading so that showFirstPage can switch to it when the
        // first result is empty.
        pageContainer.setEmptyPage(Blankpage.createNoCollectionPage(this));
        pageContainer.setIsLoading(true);
        // The first load requests page 1 directly, the same request a pull-to-refresh makes.
        presenter.loadCollectionList(1, item.id);
    }
}
