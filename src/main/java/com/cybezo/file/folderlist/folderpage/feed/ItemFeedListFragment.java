/*
 * Shows the paged activity feed of one file or folder. The item comes from arguments built by
 * newArguments. createView wires a FeedItemDelegate's three kinds of click to the FeedPresenter,
 * sets up pull-to-refresh and load-more, and requests the first page. The presenter answers
 * through the IFeedView methods, each of which posts its work to the UI thread. showFeeds replaces
 * the list and appendFeeds extends it; both store nextTimeStart, and load-more stays enabled only
 * while that value is above zero.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.service.preview.IPreviewService;
import com.cybezo.widget.view.CustomRefreshLayout;

import java.io.Serializable;
import java.util.List;

/**
 * 文件/文件夹的动态列表（文件夹详情的“动态”页）
 */
public class ItemFeedListFragment extends BaseFragment implements IFeedView {
    private CustomRefreshLayout refreshLayout;
    private View loadingView;
    private final ListDelegationAdapter<Serializable> adapter = new ListDelegationAdapter<>();
    private FeedPresenter presenter;
    private BaseItem item;
    /**
     * Start time of the next page, 0 until the first page arrives. onLoad sends it back to the
     * presenter.
     */
    private long nextTimeStart;

    /**
     * Uses the keys that onCreate reads. FeedService passes this bundle as intent extras, and
     * ItemFeedActivity hands those extras to the fragment.
     */
    public static Bundle newArguments(BaseItem item, boolean isNeedActive) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putBoolean("isNeedActive", isNeedActive);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newArguments. The item and the presenter are both set here,
        // before createView starts loading.
        item = (BaseItem) getArguments().getSerializable("item");
        presenter = new FeedPresenter(this, this);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.department_space_folder_list, null);
        refreshLayout = (CustomRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        loadingView = contentView.findViewById(R.id.loading);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        FeedItemDelegate delegate = new FeedItemDelegate(getContext(), item);
        // Each listener passes the fragment along so that the presenter can navigate from it.
        delegate.setFeedClickListener(new ItemClickListener<Feed>() {
            @Override
            public void onItemClick(View view, Feed feed, int position) {
                presenter.openFeedActor(ItemFeedListFragment.this, feed, item);
            }
        });
        delegate.setSingleActorClickListener(new ItemClickListener<Feed>() {
            @Override
            public void onItemClick(View view, Feed feed, int position) {
                presenter.openFeedAction(ItemFeedListFragment.this, item, feed);
            }
        });
        delegate.setFeedItemClickListener(new ItemClickListener<Feed.FeedItem>() {
            @Override
            public void onItemClick(View view, Feed.FeedItem target, int position) {
                presenter.openFeedItem(ItemFeedListFragment.this, target);
            }
        });
        adapter.addDelegate(delegate);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for the first page again by passing a start time of 0.
                presenter.loadFeeds(item, 0);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                presenter.loadFeeds(item, nextTimeStart);
            }
        });
        // The first load runs after all listeners are in place. loadingView stays visible until
        // finishRefreshing hides it.
        presenter.loadFeeds(item, 0);
        return contentView;
    }

    @Override
    public void showFeeds(final List<Feed> feeds, final long nextTimeStart) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ItemFeedListFragment.this.nextTimeStart = nextTimeStart;
                adapter.setItems(feeds);
                // A next start of 0 turns load-more off. A value of 1500 keeps it on, and the next
                // onLoad asks for the page starting at 1500.
                refreshLayout.setLoadEnable(nextTimeStart > 0);
            }
        });
    }

    @Override
    public void appendFeeds(final List<Feed> feeds, final long nextTimeStart) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ItemFeedListFragment.this.nextTimeStart = nextTimeStart;
                // Feeds are added one at a time after the existing ones, in the order the
                // presenter gave them.
                for (Feed feed : feeds) {
                    adapter.addItem(feed);
                }
                refreshLayout.setLoadEnable(nextTimeStart > 0);
            }
        });
    }

    @Override
    public void finishRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the first-load view and both indicators together, whichever of them was
                // active.
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
    }

    @Override
    public void previewFileItem(FileItem file) {
        ((IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation()).previewItem(this, file, null, false);
    }

    @Override
    public void onBack() {
        // Back handling is left to the hosting activity.
        getBaseActivity().onBackPressed();
    }

    @Override
    protected String getPageTitle() {
        return ItemFeedListFragment.class.getSimpleName();
    }
}
