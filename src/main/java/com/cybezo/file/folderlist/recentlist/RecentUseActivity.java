/*
 * Shows the user's recently used files in a sticky-header RecyclerView and closes itself whenever
 * that list becomes empty. A GetRecentTaskDataObtainer delivers a cached list and a network list
 * through onDataLoaded, and both reach the adapter via showRecentItems. The bookmark, offline,
 * copy/move and recent-list presenters report changes through the interface callbacks. Most
 * callbacks switch to the UI thread, patch the adapter and then call finishIfNoItems, which either
 * finishes the page or rebuilds the action bar so the clear icon matches the list. onCreate wires
 * every collaborator before onPostCreate starts the first load, and the offline watch opened there
 * is cancelled in onDestroy.
 */
package com.cybezo.file.folderlist.recentlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.RecentListNewAdapter;
import com.cybezo.file.folderlist.adapters.delegates.RecentUseDelegate;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.folderlist.recentlist.processor.IRecentListUpdatePage;
import com.cybezo.file.folderlist.recentlist.processor.RecentListEventPresenter;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.List;

public class RecentUseActivity extends BaseActionBarActivity implements IBookMarkView, IItemEventUpdate, IOfflineEventView, IRecentListUpdatePage {

    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PageContainer pageContainer;
    RecentListNewAdapter adapter;
    RecentListEventPresenter eventPresenter;

    ItemEventProcesser itemEventProcesser;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    private OfflineEventPresenter offlinePresenter;

    /**
     * The loader is shared by the first load, pull-to-refresh and onRestart. Its result is cast
     * unchecked to List<RecentItem>, and a cached result is passed on with isCache true.
     */
    GetRecentTaskDataObtainer dataObtainer = new GetRecentTaskDataObtainer(this, 50) {
        @Override
        public void onDataLoaded(boolean fromNetwork, Object result) {
            if (!fromNetwork && ((List<RecentItem>) result).isEmpty()) return; // nothing cached yet: the network's list shows, or closes the page
            // The list was hidden in onPostCreate while loading, so the first accepted result
            // makes it visible again.
            recyclerView.setVisibility(View.VISIBLE);
            showRecentItems((List<RecentItem>) result, !fromNetwork);
        }
    };

    /**
     * 如果最近列表已经空了，直接自动退出
     */
    final void finishIfNoItems() {
        // If rows remain, shouldLoadContent rebuilds the action bar so the clear icon stays
        // visible. For example, removing the last of three rows leaves the adapter empty and the
        // page finishes.
        if (adapter.isEmpty()) {
            finish();
        } else
            shouldLoadContent();
    }

    @Override
    public String getPageName() {
        // This string is the key for both watchOffline and cancelOffline, so the two calls always
        // use the same registration name.
        return RecentUseActivity.class.toString();
    }

    public void updateFileItem(FileItem item) {
        // Delegates straight to the adapter without a thread switch, so callers must already be on
        // the UI thread.
        adapter.updateFileItem(item);
    }

    /**
     * 离线状态变化
     */
    @Override
    public void onOfflineAdded(NewOfflineItem item) {
        // Every offline state change (added, failed, completed, cancelled) goes through
        // onItemsAdded, so the file's row is redrawn with its new offline state.
        onItemsAdded(item.fileItem);
    }

    /**
     * 下载失败
     */
    @Override
    public void onOfflineFailed(NewOfflineItem item, Exception e) {
        // The exception is not shown here; the row is only refreshed, just as on success.
        onItemsAdded(item.fileItem);
    }

    public void showRecentItems(final List<RecentItem> items, final boolean isCache) {
        // Wrapping the work in runOnUiThread lets the loader call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items);
                //缓存处理
                if (isCache) {
                    // Cached data clears the container's empty, error and loading flags so the
                    // cached rows show while the network result is still pending.
                    pageContainer.setIsEmpty(false);
                    pageContainer.setIsError(false);
                    pageContainer.setIsLoading(false);
                }

                // The refresh spinner is stopped after every delivery, which ends a
                // pull-to-refresh.
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
                // An empty list from the network reaches this call and closes the page.
                finishIfNoItems();
            }
        });
    }

    @Override
    public void onItemsAdded(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only FileItem instances are updated; other BaseItem types are ignored.
                for (BaseItem item : items)
                    if (item instanceof FileItem) adapter.updateFileItem((FileItem) item);
                finishIfNoItems();
            }
        });
    }

    @Override
    public void onBookMarkChanged(final IBookMarkBean item, boolean isBookMark) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A bookmark change never changes the row count, so the emptiness check is skipped
                // here.
                if (item instanceof FileItem) adapter.updateFileItem((FileItem) item);
            }
        });
    }

    @Override
    public void onOfflineCompleted(NewOfflineItem item) {
        onItemsAdded(item.fileItem);
    }

    @Override
    public void onItemsRemoved(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each item is removed one by one; if the last row goes, the check that follows
                // finishes the page.
                for (BaseItem item : items) adapter.removeItem(item);
                finishIfNoItems();
            }
        });
    }

    @Override
    public boolean shouldLoadContent() {
        // The whole action bar (title, clear icon and its listener) is rebuilt on every call,
        // including each adapter onChanged.
        final ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().title(getString(R.string.recent_use)).addActionIcon(

                new ActionIconBeen(R.drawable.vector_action_clear, Action.clear, "clear")).actionIconClickListener(new OnActionIconClickListener() {
            @Override
            public void onActionIconClick(View v, ActionIconBeen item) {
                if (Action.clear.equals(item.action)) {
                    SimpleDialogBuilder.builder().setTitle(getString(R.string.sure_clean_recent_list)).setContent(getString(R.string.sure_clean_recent_list_tip))
                            .setCancelText(getString(R.string.ask_next)).setOkText(getString(R.string.clear_all)).setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button clears; any button dismisses the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // The result of the clear comes back through onRecentListCleared.
                                eventPresenter.clearRecent();
                            }
                            dialog.dismiss();
                        }
                    }).build().show(getSupportFragmentManager(), "sure_clean");
                }
            }
        }).build();

        getActionLayoutManager().setParams(params);
        // The clear icon is hidden when there is nothing to clear.
        getActionLayoutManager().setActionVisible(Action.clear, !adapter.isEmpty());

        // Always returns true.
        return true;
    }

    @Override
    public void onOfflineCancelled(NewOfflineItem item) {
        onItemsAdded(item.fileItem);
    }

    /**
     * Updates are deliberately ignored here; rows change only through add, remove and bookmark
     * callbacks.
     */
    @Override
    public void onItemsUpdated(BaseItem... fileItems) {

    }

    @Override
    public void onRecentListCleared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is given null after a clear, and the check that follows finishes the
                // page once the adapter reports empty.
                adapter.setItems(null);
                finishIfNoItems();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the item processor can handle results of activities it started, such as
        // opening or copying files.
        itemEventProcesser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticky_recyclerview_loading_layout);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        pageContainer = (PageContainer) findViewById(R.id.page_content);

        //数据统计
        AnalysisManager.trackEvent(getContext(), EventType.Enter_Into_RecentUsed);


        // The presenter calls back into this page through setUpdatePage, which routes
        // onRecentListCleared here.
        eventPresenter = new RecentListEventPresenter(this);
        eventPresenter.setUpdatePage(this);
        itemEventProcesser = new ItemEventProcesser(this, this);
        itemEventProcesser.setBookMarkPresenter(new BookMarkPresenter(this, this));
        // The assignment happens inside the argument so offlinePresenter is set before
        // watchOffline runs below.
        itemEventProcesser.setOfflinePresenter(offlinePresenter = new OfflineEventPresenter(this, this));
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this);
        itemEventProcesser.setCopyMoveProcessor(copyMoveProcessor);
        offlinePresenter.watchOffline(getPageName());
        //创建adapters
        adapter = new RecentListNewAdapter(this);

        //初始化布局
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        // scrollToPosition is redirected to an offset of 0, so the target row is aligned to the
        // top instead of just brought into view.
        recyclerView.setLayoutManager(new StickyLayoutManager(this, adapter) {
            @Override
            public void scrollToPosition(int position) {
                super.scrollToPositionWithOffset(position, 0);
            }
        });
        RecentUseDelegate delegate = new RecentUseDelegate(this);

        // Tapping a row opens its underlying file item through the shared item processor.
        delegate.setOnItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View view, RecentItem item, int position) {
                itemEventProcesser.openItem(item.getFileItem());
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<RecentItem>() {
            @Override
            public void onMenuClick(View view, String action, RecentItem item, int position) {
                // When the item lacks permission, this check shows a dialog and returns true, so
                // the menu action is skipped.
                if (ItemEventProcesser.checkNoPermissionDialog(getContext(), getSupportFragmentManager(), item.getFileItem()))
                    return;

                // The swipe menu's action string is passed through unchanged for the processor to
                // dispatch.
                itemEventProcesser.handleMenuAction((BaseItem) item.getFileItem(), action);
            }
        });
        delegate.setItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View view, RecentItem item, int position) {
                // This listener previews the file with the all-spaces database type, then logs the
                // click event.
                itemEventProcesser.previewFileWithOptions(item.getFileItem(), new SpaceType(SpaceType.Type.all).getDbType(), false, null);
                AnalysisManager.trackEvent(getContext(), EventType.Shortcut_recent_use_list_click);
            }
        });
        adapter.addDelegate(delegate);
        recyclerView.setAdapter(adapter);
        // Binding lets the page container follow the adapter's contents for its empty page.
        pageContainer.bindAdapter(adapter);

        pageContainer.setEmptyPage(Blankpage.createBlankPage(this, R.drawable.vector_blank_no_file,

                getString(R.string.empty_recent_use)));
        // A full data change rebuilds the action bar, while inserts and removals run the emptiness
        // check, so adapter changes made outside the callbacks still close an empty page.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                shouldLoadContent();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                finishIfNoItems();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                finishIfNoItems();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalysisManager.trackEvent(getContext(), EventType.Shortcut_recent_use_list_pulltorefresh);
                // Pull-to-refresh reloads with arguments (false, true), unlike the (true, true)
                // used for the first load.
                dataObtainer.execute(false, true);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same page name as watchOffline in onCreate, so the watch registered there is
        // the one cancelled.
        offlinePresenter.cancelOffline(getPageName());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the loading state and hides the list until onDataLoaded makes it visible.
        pageContainer.setIsLoading(true);
        pageContainer.setIsEmpty(false);
        recyclerView.setVisibility(View.GONE);

        // The load starts here, after onCreate has bound the adapter and views that the loader's
        // callback touches.
        dataObtainer.execute(true, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning to the page reloads with (true, false), so changes made elsewhere show up on
        // return.
        dataObtainer.execute(true, false);
    }
}
