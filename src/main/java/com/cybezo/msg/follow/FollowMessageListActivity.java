/*
 * Shows the child messages of one followed-message thread as a paged, pull-to-refresh list, and
 * keeps the thread's unread count and mark-read action in step with that list. The activity reads
 * a Message from the intent and asks FollowMessagePresenter for pages. The presenter's network
 * callback hands each response back through IFollowMessageView.onChildListLoaded. Deletes, read
 * marks and mark-all-read come back through the view methods, which edit the adapter's item list
 * in place and adjust the shared message's unread count. These callbacks may run off the main
 * thread, so view work is posted with runOnUiThread, and the activity finishes itself once an
 * adapter notification leaves the list empty.
 */
package com.cybezo.msg.follow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@Route(path = "/msg/activity/FollowMessageListActivity")
public class FollowMessageListActivity extends BaseActionBarActivity implements IFollowMessageView {

    /**
     * The thread whose children are listed. Its unread count is shared state that the load, delete
     * and mark-read paths all change, and it decides whether the mark-read action is enabled.
     */
    Message message;
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PageContainer pageContainer;
    EmptyableListDelegationAdapter<Serializable> adapter;
    FollowMessagePresenter presenter;

    /**
     * The last page actually applied to the list. It is reset to 1 on refresh and otherwise set
     * only when a matching response arrives, so load-more asks for the page after the last one
     * applied.
     */
    int pageNumber = 1;

    /**
     * Called by the adapter observer after change, insert and remove notifications, so emptying
     * the list (for example by deleting its last message) closes the screen instead of leaving it
     * blank.
     */
    final void finishIfEmpty() {
        if (adapter.isEmpty()) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return FollowMessageListActivity.class.getSimpleName();
    }

    @Override
    public synchronized void onChildListLoaded(final DataTypes.FollowChildListResponse response, final int requestPage) {
        // The unread count is copied before the page check, so a stale response still updates it.
        message.setUnread_count(response.message.getUnread_count());
        // Drops a response for a page other than the one requested, e.g. requestPage 2 answered
        // with page_number 1.
        if (response.page_number != requestPage) return;
        pageNumber = requestPage;
        final List<Message.FollowItemBundle> child_messages = response.child_messages;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the last page, e.g. page_number 3 of page_count 3, load-more is switched off;
                // a pull-to-refresh turns it back on.
                if (response.page_number >= response.page_count) {
                    refreshLayout.setLoadEnable(false);
                }
                // Later pages are appended to the current list and stop the load-more indicator,
                // while page 1 replaces the whole list.
                if (requestPage > 1) {
                    final List<Serializable> items = adapter.getItems();
                    if (child_messages != null) {
                        items.addAll(child_messages);
                    }
                    refreshLayout.stopRefresh();
                    adapter.notifyDataSetChanged();
                } else {

                    final List<Serializable> items = new ArrayList<>();
                    // The leading divider is added only when children came back, so a null list
                    // leaves zero items, which isEmpty counts as empty.
                    if (child_messages != null) {
                        items.add(new DividerElement(getResources().getDimensionPixelOffset(R.dimen.item_default_left_margin), false));
                        items.addAll(child_messages);
                    }
                    adapter.setItems(items);
                }
                shouldLoadContent();
            }
        });
    }

    @Override
    public void deleteMessages(final long... ids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ids == null) return;
                List<Long> idList = new ArrayList<Long>();
                for (long id : ids) {
                    idList.add(id);
                }
                if (idList.isEmpty()) return;
                final ListIterator<Serializable> iterator = adapter.getItems().listIterator();
                while (iterator.hasNext()) {
                    // nextIndex is read before next, so each reported position matches the list
                    // after earlier removals. For example, with [divider, id 5, id 7] and ids 5
                    // and 7, both removals are reported at index 1.
                    int index = iterator.nextIndex();
                    final Serializable bundle = iterator.next();
                    if (bundle instanceof Message.FollowItemBundle) {
                        Message.FollowItemBundle followItemBundle = (Message.FollowItemBundle) bundle;
                        if (idList.contains(followItemBundle.id)) {
                            // Each notifyItemRemoved reaches the observer registered in onCreate,
                            // so removing the last message finishes the activity during this loop.
                            iterator.remove();
                            adapter.notifyItemRemoved(index);
                            if (!followItemBundle.has_read) {
                                message.setUnread_count(message.getUnread_count() - 1);
                            }
                        }
                    }
                }
                shouldLoadContent();
            }
        });
    }

    @Override
    public void markMessagesAsRead(final long... ids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ids == null) return;
                List<Long> idList = new ArrayList<Long>();
                for (long id : ids) {
                    idList.add(id);
                }
                if (idList.isEmpty()) return;

                // The count drops by the number of ids passed, e.g. unread 4 with ids 1 and 2
                // gives 2.
                message.setUnread_count(message.getUnread_count() - idList.size());
                MessageService.getInstance().updateMessage(message);
                shouldLoadContent();

                final ListIterator<Serializable> iterator = adapter.getItems().listIterator();
                while (iterator.hasNext()) {
                    int index = iterator.nextIndex();
                    final Serializable bundle = iterator.next();
                    if (bundle instanceof Message.FollowItemBundle) {
                        Message.FollowItemBundle followItemBundle = (Message.FollowItemBundle) bundle;
                        if (idList.contains(followItemBundle.id)) {
                            followItemBundle.has_read = true;
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean shouldLoadContent() {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        actionLayoutManager.setParams(ActionLayoutManager.Params.builder().title(getString(R.string.follow_message))
                .addActionIcon(new ActionIconBeen(R.drawable.vector_action_mark_read, Action.mark_read, "mark_read"))
                .actionIconClickListener(actionListener)
                .build());
        actionLayoutManager.setActionEnabled(Action.mark_read, message.getUnread_count() > 0);
        return false;
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(true);
            }
        });
    }

    @Override
    public synchronized void finishRefresh() {
        Iterator<Serializable> iterator = adapter.getItems().iterator();
        while (iterator.hasNext()) {
            Serializable next = iterator.next();
            if (next instanceof Message.FollowItemBundle) {
                ((Message.FollowItemBundle) next).has_read = true;
            }
        }
        message.setUnread_count(0);
        MessageService.getInstance().updateMessage(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shouldLoadContent();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setResultEmpty(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recyclerview_loading_layout_v2);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        AnalysisManager.trackEvent(this, EventType.GotoPage_FollowComponment);
        // The intent must carry a Message under "message", because every load, mark-read and
        // action-bar update dereferences it.
        message = (Message) getIntent().getSerializableExtra("message");
        presenter = new FollowMessagePresenter(this, this);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The assignment resets pageNumber to 1 before the request, and load-more is
                // re-enabled in case the last page had disabled it.
                presenter.loadPage(message, pageNumber = 1);
                refreshLayout.setLoadEnable(true);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // pageNumber is not advanced here; onChildListLoaded sets it when the matching
                // page arrives.
                presenter.loadPage(message, pageNumber + 1);
            }
        });


        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty() {
                // The list always starts with a divider element, so one entry means no messages.
                return getItems().size() <= 1;
            }
        };
        // Re-checks emptiness after each change, insert or removal notification, so a list left
        // with at most the divider closes the screen.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                finishIfEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                finishIfEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                finishIfEmpty();
            }
        });

        FollowChildItemDelegate followChildItemDelegate = new FollowChildItemDelegate(this);
        followChildItemDelegate.setItemClickListener(new ItemClickListener<Message.FollowItemBundle>() {

            @Override
            public void onItemClick(View view, Message.FollowItemBundle item, int position) {
                // Items with no attached item are ignored, and when a permission dialog is shown
                // instead, the item is not opened.
                if (item.item == null) return;
                if (PermissionsManager.showNoPermissionDialog(getContext(), getSupportFragmentManager(), item.item))
                    return;
                presenter.openItem(item);
            }
        });
        followChildItemDelegate.setMoreClickListener(new ItemClickListener<Message.FollowItemBundle>() {
            @Override
            public void onItemClick(View view, final Message.FollowItemBundle item, int position) {
                // The bottom menu depends on the item's read state. The chosen entry's text is
                // passed to the presenter as the action, together with this item's id.
                BottomSlidingNewDialog menuDialog = new SlidingMenuFactory(FollowMessageListActivity.this).showMarkReadDialog(item.has_read);
                menuDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean bean, View v, int position) {
                        presenter.onActionSelected(item.id, bean.text);
                    }
                });
                menuDialog.show(FollowMessageListActivity.this, "follow_item_more_dialog");
            }
        });

        adapter.addDelegate(followChildItemDelegate);
        adapter.addDelegate(new DividerElementDelegate(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this, LinearLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);

        pageContainer.setEmptyPage(Blankpage.createBlankPage(this, R.drawable.vector_blank_no_message,
                getString(R.string.empty_message)));

    }

    /**
     * The action-bar mark-read icon sends a mark-all-as-read action for the whole thread, keyed by
     * the parent message id.
     */
    private OnActionIconClickListener actionListener = new OnActionIconClickListener() {
        @Override
        public void onActionIconClick(View view, ActionIconBeen icon) {
            if (icon.action == Action.mark_read) {
                presenter.onActionSelected(message.getId(), getString(R.string.mark_all_as_read));
            }
        }
    };

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here, after onCreate has wired the views and adapter: it shows the
        // loading state, requests page 1 and enables load-more.
        showLoading();
        presenter.loadPage(message, pageNumber = 1);
        refreshLayout.setLoadEnable(true);
    }
}
