/*
 * Shows the user's messages as a filterable list with a search row and a title row on top, backed
 * by a MessageListPresenter that loads data and calls back through IMessageListView. The view is
 * built in createView, the presenter and EventBus subscription are created in onCreate, and loads
 * start from onLoadData, pull-to-refresh, the filter dialog or an "add" MessageEvent. The shared
 * messageType field is the current filter: each load request passes it, and showMessages drops
 * results for any other type. Row clicks redirect through RedirectManager, and swipe-menu actions
 * go to the presenter, which later calls removeMessage or updateMessage.
 */
package com.cybezo.msg;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.UserGuide;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageRedirectType;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.delegate.BehaviorReviewMessageDelegate;
import com.cybezo.msg.delegate.CollabMessageDelegate;
import com.cybezo.msg.delegate.CollectionMessageDelegate;
import com.cybezo.msg.delegate.CommentMessageDelegate;
import com.cybezo.msg.delegate.FollowMessageDelegate;
import com.cybezo.msg.delegate.ReviewMessageDelegate;
import com.cybezo.msg.delegate.ReviewProcessMessageDelegate;
import com.cybezo.msg.delegate.ShareMessageDelegate;
import com.cybezo.msg.manager.MessageEvent;
import com.cybezo.msg.manager.RedirectManager;
import com.cybezo.msg.presenter.MessageListPresenter;
import com.cybezo.msg.view.IMessageListView;
import com.cybezo.search.SearchActivity;
import com.cybezo.search.SearchTabType;
import com.cybezo.storage.StorageProvider;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:信息列表
 */

public class MessageListFragmentV2 extends BaseFragment implements IMessageListView {
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PageContainer pageContainer;
    MessageListPresenter presenter;
    ListDelegationAdapter<Serializable> adapter;
    /**
     * Current filter, starting at all; changed only by the filter dialog and compared against each
     * incoming result set.
     */
    MessageType messageType = MessageType.all;

    private void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the current filter with false as the second argument,
                // unlike the initial load and filter change, which pass true.
                presenter.loadMessages(messageType, false, true);
            }
        });
        final FragmentActivity context = getActivity();
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty() {
                // The list always starts with the search row and title row when it has content, so
                // two or fewer items means no real message is present; for example a filtered
                // result with no messages has exactly those two rows and counts as empty.
                return getItems().size() <= 2;
            }
        };
        recyclerView.setLayoutManager(new StickyLayoutManager(getContext(), adapter) {
            @Override
            public void scrollToPosition(int i) {
                // Scrolls with an offset of 0 so the target row lands at the top edge;
                // reloadWhenResumed relies on this to show position 0 fully.
                super.scrollToPositionWithOffset(i, 0);
            }
        });
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(context);
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // The search row opens search on the message tab instead of filtering locally.
                SearchActivity.start(context, SearchTabType.msg, null);
            }
        });
        // All eight message delegates share the same row-click and swipe-menu listeners, so
        // behaviour for every message kind is defined once in the fields below.
        CommentMessageDelegate commentMessageDelegate = new CommentMessageDelegate(context);
        commentMessageDelegate.setOnItemClickListener(itemClickListener);
        commentMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);
        ReviewMessageDelegate reviewMessageDelegate = new ReviewMessageDelegate(context);
        reviewMessageDelegate.setOnItemClickListener(itemClickListener);
        reviewMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);
        ShareMessageDelegate shareMessageDelegate = new ShareMessageDelegate(context);
        shareMessageDelegate.setOnItemClickListener(itemClickListener);
        shareMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);
        CollabMessageDelegate collabMessageDelegate = new CollabMessageDelegate(context);
        collabMessageDelegate.setOnItemClickListener(itemClickListener);
        collabMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);
        FollowMessageDelegate followMessageDelegate = new FollowMessageDelegate(context);
        followMessageDelegate.setOnItemClickListener(itemClickListener);
        followMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);
        CollectionMessageDelegate collectionMessageDelegate = new CollectionMessageDelegate(context);
        collectionMessageDelegate.setOnItemClickListener(itemClickListener);
        collectionMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);
        ReviewProcessMessageDelegate reviewProcessMessageDelegate = new ReviewProcessMessageDelegate(context);
        reviewProcessMessageDelegate.setOnItemClickListener(itemClickListener);
        reviewProcessMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);
        BehaviorReviewMessageDelegate behaviorReviewMessageDelegate = new BehaviorReviewMessageDelegate(context);
        behaviorReviewMessageDelegate.setOnItemClickListener(itemClickListener);
        behaviorReviewMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);
        adapter.addDelegate(commentMessageDelegate);
        adapter.addDelegate(reviewMessageDelegate);
        adapter.addDelegate(shareMessageDelegate);
        adapter.addDelegate(collabMessageDelegate);
        adapter.addDelegate(followMessageDelegate);
        adapter.addDelegate(collectionMessageDelegate);
        adapter.addDelegate(reviewProcessMessageDelegate);
        adapter.addDelegate(behaviorReviewMessageDelegate);
        adapter.addDelegate(searchElementDelegate);
        TitleElementDelegate titleElementDelegate = new TitleElementDelegate(context);
        // Tapping the action text of the title row opens the type filter dialog.
        titleElementDelegate.setOnActionClickListener(new ItemClickListener<TitleElement>() {
            @Override
            public void onItemClick(View view, TitleElement item, int position) {
                showFilterDialog();
            }
        });
        adapter.addDelegate(titleElementDelegate);
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(context, R.drawable.vector_blank_no_message, getString(R.string.empty_message)));
        // Binding lets the page container switch to the blank "no message" page when the adapter
        // reports it is empty.
        pageContainer.bindAdapter(adapter);
    }

    final void showFilterDialog() {
        // The dialog is created with the current type so it can mark the active choice.
        BottomSlidingNewDialog bottomSlidingMenuDialog = new SlidingMenuFactory(getActivity()).showMessageTypeDialog(messageType);
        bottomSlidingMenuDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View itemView, int position) {
                // The chosen menu text is compared against each localised menu label; text that
                // matches none of them falls back to all.
                MessageType newMessageType = MessageType.all;
                if (getString(R.string.menu_all_message).equals(item.text))
                    newMessageType = MessageType.all;
                else if (getString(R.string.menu_comment_message).equals(item.text))
                    newMessageType = MessageType.comment;
                else if (getString(R.string.menu_share_message).equals(item.text))
                    newMessageType = MessageType.share_link;
                else if (getString(R.string.menu_review_message).equals(item.text))
                    newMessageType = MessageType.review;
                else if (getString(R.string.menu_follow_message).equals(item.text))
                    newMessageType = MessageType.follow;
                else if (getString(R.string.menu_collab_message).equals(item.text))
                    newMessageType = MessageType.collab;
                else if (getString(R.string.menu_collection_message).equals(item.text))
                    newMessageType = MessageType.process_collection;
                else if (getString(R.string.behavior_review_message).equals(item.text))
                    newMessageType = MessageType.behavior_review;
                // Only a real change of filter reloads; choosing the active filter again does
                // nothing but record the analytics event below.
                if (!newMessageType.equals(messageType)) {
                    // The field is updated before loading, so results still arriving for the
                    // previous type are discarded by showMessages.
                    messageType = newMessageType;
                    reloadWhenResumed();
                    presenter.loadMessages(messageType, true, true);
                }
                AnalysisManager.trackEvent(getContext(), EventType.Click_MessageList_Filter);
            }
        });
        bottomSlidingMenuDialog.show(baseActivity, "message_filter");
    }

    private ItemClickListener<Message> itemClickListener = new ItemClickListener<Message>() {
        @Override
        public void onItemClick(View view, Message item, int position) {
            // Sticky bar rows are not navigable, so clicks on them are ignored.
            if (item.is_sticky_bar)
                return;
            // Opens the redirect target through the fragment manager, passing the read state so
            // the redirect handling can tell whether the message was already read.
            if (item != null && item.message_redirect_target != null)
                RedirectManager.parseRedirectTarget(getFragmentManager(), item.message_redirect_target, MessageRedirectType.redirect_by_message, item.is_read);
        }
    };


    private OnSwipeMenuClickListener<Message> swipeMenuClickListener = new OnSwipeMenuClickListener<Message>() {
        @Override
        public void onMenuClick(View view, String menuText, Message data, int position) {
            // The presenter decides what the menu text means; its result returns through
            // removeMessage or updateMessage.
            presenter.onActionSelected(data, menuText);
        }
    };

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; the base fragment is responsible for attaching the returned
        // view.
        View layout = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null);
        refreshLayout = layout.findViewById(R.id.refresh_layout);
        recyclerView = layout.findViewById(R.id.list);
        pageContainer = layout.findViewById(R.id.page_content);
        // Must run after the three views are found, since initViews dereferences each of them.
        initViews();
        return layout;
    }

    @Override
    protected String getPageTitle() {
        // The simple class name serves as the page title reported by the base fragment.
        return MessageListFragmentV2.class.getSimpleName();
    }

    @Override
    public void onLoadData(boolean isTriggered, Bundle para) {
        super.onLoadData(isTriggered, para);
        // When triggered, the spinner is shown and the list scrolled to the top once the fragment
        // is resumed; an untriggered load fetches silently.
        if (isTriggered) {
            reloadWhenResumed();
        }
        presenter.loadMessages(messageType, true, true);
    }

    @Override
    public void onLoadComplete() {
        // Skips the work if the activity is gone; otherwise the spinner is stopped only once the
        // fragment reaches RESUMED.
        if (!isActivityAlive()) return;
        runWhenState(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, Lifecycle.State.RESUMED);
    }

    public void reloadWhenResumed() {
        // Deferred until RESUMED so the refresh indicator and scroll are not applied while the
        // fragment is in the background.
        if (!isActivityAlive()) return;
        runWhenState(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                recyclerView.scrollToPosition(0);
            }
        }, Lifecycle.State.RESUMED);
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutCreated(actionLayoutManager);
        if (actionLayoutManager != null) {
            // The action bar hides the back button, since this list is a top-level page, and shows
            // the localised title.
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().backVisible(false).title(getString(R.string.Message)).build());
        }
    }

    @Override
    public void removeMessage(IMessageBean bean) {
        // The list change and notification happen together on the UI thread, so the position used
        // for the notification matches the list being drawn.
        final IMessageBean message = bean;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Serializable> datas = adapter.getItems();
                // Lookup uses the bean's equals; a bean not in the list is ignored.
                int position = datas.indexOf(message);
                if (position >= 0) {
                    datas.remove(position);
                    boolean foundActually = false;
                    // In the all view the headers exist only while at least one message exists, so
                    // after removing the last Message the whole list is cleared to show the blank
                    // page; for example header, header, one message becomes header, header, which
                    // is then replaced by an empty list.
                    if (MessageType.all.equals(messageType)) {
                        for (Serializable data : datas) {
                            if (data instanceof Message) {
                                foundActually = true;
                                break;
                            }
                        }
                    } else {
                        // Filtered views keep their header rows even with no messages, so a plain
                        // removal notification is enough there.
                        foundActually = true;
                    }
                    if (foundActually) {
                        adapter.notifyItemRemoved(position);
                    } else {
                        adapter.setItems(null);
                    }
                }
            }
        });

    }

    /**
     * Synchronized so overlapping result callbacks build and post their lists one at a time.
     */
    @Override
    public synchronized void showMessages(MessageType type, boolean isError, List<Message> data) {
        // Results for a type other than the current filter are stale, for instance after the user
        // switched filters during a load, and are dropped.
        if (!this.messageType.equals(type))
            return;
        if (!isActivityAlive()) return;
        List<Serializable> list = new ArrayList<>();
        // Headers are added for any filtered view, even an empty one, so the filter stays
        // reachable; in the all view they are added only when there is at least one message, so an
        // empty all view becomes an empty list.
        if (!messageType.equals(MessageType.all) || (data != null && !data.isEmpty())) {
            list.add(new SearchElement(getString(R.string.search_title_message)));
            TitleElement titleElement = new TitleElement(presenter.getFilterTitle(this.messageType));
            titleElement.actionText = getString(R.string.fliter_message);
            titleElement.arrowDirection = TitleElement.ArrowDirection.down;
            titleElement.actionTextColor = ContextCompat.getColor(getContext(), R.color.item_title_default);
            list.add(titleElement);
            // The filter guide is shown only while the stored app_config flag msg_filter is false,
            // and is posted 100 ms later so the new rows have time to be laid out.
            if (isActivityAlive() && !StorageProvider.get("app_config").getBoolean("msg_filter")) {
                baseActivity.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            // Child 1 is the second attached row, which is the title row when the
                            // list is at its top; its action view anchors the guide.
                            View view = recyclerView.getChildAt(1);
                            if (view != null) {
                                View menu = view.findViewById(R.id.title_action);
                                if (menu != null) {
                                    UserGuide.showMsgFilterGuide(getContext(), menu);
                                }
                            }
                        }
                    }
                }, 100L);
            }
        }
        if (data != null && !data.isEmpty())
            list.addAll(data);
        if (!isActivityAlive()) return;
        final List<Serializable> finalList = list;
        // The adapter is replaced on the UI thread because this callback may arrive on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(finalList);
            }
        });
    }

    @Override
    public void updateMessage(IMessageBean bean) {
        // Only Message beans are shown in the list, so other bean types are ignored.
        if (bean instanceof Message) {
            final List<Serializable> datas = adapter.getItems();
            int index = datas.indexOf(bean);
            if (index >= 0) {
                // The list slot is replaced on the calling thread and only the redraw of that
                // single row is posted to the UI thread.
                datas.set(index, (Serializable) bean);
                final int position = index;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(position);
                    }
                });


            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this fragment twice, once per constructor parameter.
        presenter = new MessageListPresenter(this, this);
        // Registration here is paired with unregistration in onDestroy, so events are received for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The owning activity is told of the detach only once the fragment's state reaches
        // RESUMED.
        runWhenState(new Runnable() {
            @Override
            public void run() {
                getBaseActivity().onFragmentDetached();
            }
        }, Lifecycle.State.RESUMED);
    }

    /**
     * Delivered on the main thread, so the presenter call starts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotify(MessageEvent event) {
        // Only add events trigger a reload; it uses the current filter and passes false as the
        // third argument, unlike the other load paths, which pass true.
        if (event != null && MessageEvent.Type.add.equals(event.getType())) {
            presenter.loadMessages(messageType, true, false);
        }
    }
}
