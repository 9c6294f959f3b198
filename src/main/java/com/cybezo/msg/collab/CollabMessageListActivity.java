/*
 * Shows a paged, refreshable list of collaboration invitations that belong to one parent message,
 * which arrives in the launching intent under "message". onCreate builds the RecyclerView with the
 * nested adapter and view holder and asks the presenter for the first page. The presenter reports
 * back through the ICollabMessageListView methods, which wrap their view changes in runOnUiThread
 * so they can be called off the main thread. The parent message's unread count is kept in step
 * with the rows and decides whether the mark-read action is enabled, and the paging numbers from
 * each loaded bundle decide whether pull-up loading stays on.
 */
package com.cybezo.msg.collab;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CollabApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Registers this screen with ARouter under this path so other modules can open it by route.
 */
@Route(path = "/msg/activity/CollabMessageListActivity")
public class CollabMessageListActivity extends BaseActionBarActivity implements ICollabMessageListView {
    PageContainer pageContainer;
    /**
     * Parent message from the intent, later replaced by the copy in each loaded bundle; its id
     * keys every presenter request and its unread count is adjusted locally as rows change.
     */
    Message message;
    CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    Drawable divider;
    private LinearLayoutManager layoutManager;
    BottomSlidingNewDialog menuDialog;
    CollabMessageListPresenter presenter;
    CollabMsgAdapter adapter;
    /**
     * Paging state copied from the latest bundle; all three stay zero until the first page
     * arrives.
     */
    int pageCount = 0;
    int totalMessageCount = 0;
    int pageNumber = 0;


    /**
     * Stores the server's copy of the parent message, then recomputes the mark-read action from
     * its unread count.
     */
    private void updateMessage(Message message) {
        this.message = message;
        updateMarkReadAction();
    }

    /**
     * Load-more stays enabled only while rows are still missing and the last page has not been
     * reached. Example: page_count 3, page_number 1, total 45, with 20 rows held gives enabled;
     * once page_number reaches 3 it turns off. The row count is read right after setItems or
     * appendItems changed the list, so it already includes the new rows.
     */
    private void updateLoadState(DataTypes.CollabMsgBundle bundle) {
        pageCount = bundle.page_count;
        totalMessageCount = bundle.total_message_count;
        pageNumber = bundle.page_number;
        refreshLayout.setLoadEnable(adapter.getItemCount() != totalMessageCount
                && pageNumber != pageCount);
    }

    /**
     * The action manager is fetched on the calling thread, but the unread count is read inside the
     * runnable, so the UI thread sees the value current when it runs.
     */
    private void updateMarkReadAction() {
        final ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.getUnread_count() > 0) {
                    actionLayoutManager.setActionEnabled(Action.mark_read, true);
                } else {
                    actionLayoutManager.setActionEnabled(Action.mark_read, false);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return CollabMessageListActivity.class.getSimpleName();
    }

    /**
     * Replaces all rows with the first page, stops the pull-to-refresh spinner, then updates
     * paging state.
     */
    @Override
    public void showMessages(DataTypes.CollabMsgBundle bundle) {
        updateMessage(bundle.message);
        adapter.setItems(bundle.child_messages);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
        updateLoadState(bundle);
    }

    /**
     * Opens the folder through the folder-list service found by route, then sends a request on the
     * io scheduler marking the folder as recently used; the request result is not checked and any
     * exception goes to the observer's onError.
     */
    @Override
    public void openFolder(final FolderItem item) {
        ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation())
                .gotoFolderList(this, new SpaceLocation(item), "");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    emitter.onNext(Boolean.valueOf(NetEngine.request(
                            CollabApi.markRecentCollabFolder(item.id)).execute().success));
                } catch (Exception exception) {
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver());
    }

    /**
     * Called after a join succeeds: refreshes the row, shows a toast and opens the joined folder.
     * Example: a typed id of "folder_123" gives "123" and id 123; with no '_' indexOf returns -1
     * and the whole string is parsed. The adapter call runs on the UI thread because it notifies
     * the RecyclerView directly.
     */
    @Override
    public void updateItem(final Message.CollabItemBundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateItem(bundle);
            }
        });
        showToast(getString(R.string.join_collab_success), ToastType.info);
        // the typed id carries a type prefix in front of the first '_'
        String idString = bundle.item_typed_id.substring(bundle.item_typed_id.indexOf("_") + 1);
        long id = Long.valueOf(idString);
        FolderItem item = new FolderItem();
        item.id = id;
        item.name = bundle.item_name;
        openFolder(item);
    }

    /**
     * Unread rows are counted before removal, since countUnread only sees ids still in the list.
     * When the last row goes the screen closes. Null ids skip the change but still refresh the
     * action state.
     */
    @Override
    public void deleteMessages(long... ids) {
        if (ids != null) {
            message.setUnread_count(message.getUnread_count() - adapter.countUnread(ids));
            adapter.removeItems(ids);
            if (adapter.getItemCount() <= 0) {
                finish();
            }
        }
        updateMarkReadAction();
    }

    /**
     * Adds the next page to the end of the existing rows, stops the load-more spinner, then
     * updates paging state.
     */
    @Override
    public void appendMessages(final DataTypes.CollabMsgBundle bundle) {
        updateMessage(bundle.message);
        adapter.appendItems(bundle.child_messages);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        });
        updateLoadState(bundle);
    }

    /**
     * Lowers the unread count by one per id and clears each matching row's unread flag.
     */
    @Override
    public void markMessagesAsRead(long... ids) {
        if (ids != null) {
            message.setUnread_count(message.getUnread_count() - ids.length);
            for (long id : ids) {
                adapter.markItemRead(id);
            }
        }
        updateMarkReadAction();
    }

    /**
     * Sets up the action bar with a back button and a mark-read icon, and always allows content to
     * load. A tap on that icon only reaches the presenter while the parent message still has
     * unread rows.
     */
    @Override
    public boolean shouldLoadContent() {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        if (actionLayoutManager != null) {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                    .title(getString(R.string.menu_collab_message))
                    .backVisible(true)
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_mark_read,
                            Action.mark_read, "mark_read"))
                    .actionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View view, ActionIconBeen icon) {
                            if (icon.action == Action.mark_read && message.getUnread_count() > 0) {
                                presenter.loadFirstPage(message.getId());
                            }
                        }
                    }).build());
        }
        return true;
    }

    /**
     * The exit animation is played after super.finish so every path that closes the screen,
     * including deleting the last row, gets it.
     */
    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    /**
     * When the main activity is not running, back leads to the main screen if logged in, or else
     * to login with a cleared task, so the user is not dropped out of the app; the screen then
     * closes with a slide-out animation.
     */
    protected void navigateBack() {
        if (!AppStateManager.isMainActivityRunning()) {
            (NetworkManager.isLoggedIn() ? ARouter.getInstance().build("/cybezo/activity/MainActivity") :
                    ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK))
                    .navigation(this);
        }
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Marks every row read and zeroes the parent's unread count, which disables the mark-read
     * action.
     */
    @Override
    public void finishRefresh() {
        adapter.markAllRead();
        message.setUnread_count(0);
        updateMarkReadAction();
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(false);
            }
        });
    }

    /**
     * With no rows yet, the page container shows its error state; otherwise only the spinners stop
     * so the rows already shown stay visible.
     */
    @Override
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() <= 0) {
                    pageContainer.setIsLoading(false);
                    pageContainer.setIsError(true);
                } else {
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * The message is read from the intent before the listeners and first request are set up, since
     * each of them uses its id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_activity_collab_message_list);

        message = (Message) getIntent().getSerializableExtra("message");
        presenter = new CollabMessageListPresenter(this, this);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        divider = ContextCompat.getDrawable(this, R.drawable.item_divider_list_vertical_v2);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadFirstPage(message.getId());
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Same test as updateLoadState; when more is available, the next page number is
                // requested, otherwise the load spinner is stopped at once.
                if (adapter.getItemCount() < totalMessageCount
                        && pageNumber < pageCount) {
                    presenter.loadPage(message.getId(), pageNumber + 1, true);
                } else {
                    refreshLayout.setLoading(false);
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        ListDividerItemDecoration itemDecoration = new ListDividerItemDecoration(getContext());
        adapter = new CollabMsgAdapter(this, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        // The loading state is shown before the first request; hideLoading or onLoadError clears
        // it.
        pageContainer.setIsLoading(true);
        presenter.loadFirstPage(message.getId());
    }

    /**
     * Only an intent carrying "message" reloads the screen; setIntent makes later getIntent calls
     * return it, and the list is reloaded from the first page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("message")) {
            setIntent(intent);
            pageContainer.setIsLoading(true);
            message = (Message) intent.getSerializableExtra("message");
            if (message != null) {
                presenter.loadFirstPage(message.getId());
            }
        }
    }

    /**
     * Holds the invitation rows for the list. Methods that notify single positions either post to
     * the UI thread themselves or are called from it, while bulk changes leave
     * notifyDataSetChanged to the activity.
     */
    static class CollabMsgAdapter extends RecyclerView.Adapter {
        List<Message.CollabItemBundle> items;
        private Context context;
        final CollabMessageListActivity activity;


        public CollabMsgAdapter(CollabMessageListActivity activity, Context context) {
            this.activity = activity;
            this.context = context;
            items = new ArrayList<>();
        }

        public CollabMsgItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(
                    R.layout.layout_collab_msg_list_item, parent, false);
            return new CollabMsgItemHolder(activity, context, rootView);
        }

        /**
         * Posts one runnable per unread row; each sets the flag and redraws by the index captured
         * when it was posted.
         */
        public void markAllRead() {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).has_read == 0) {
                    final int position = i;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.get(position).has_read = 1;
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        }

        /**
         * The index is looked up on the calling thread; the flag change and redraw happen on the
         * UI thread, and only for a row that is present and unread.
         */
        public void markItemRead(long collabId) {
            final int position = indexOfId(collabId);
            if (position != -1 && items.get(position).has_read == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.get(position).has_read = 1;
                        notifyItemChanged(position);
                    }
                });
            }
        }

        /**
         * Swaps in the new bundle at the row whose id matches; unknown ids are ignored.
         */
        public void updateItem(Message.CollabItemBundle bundle) {
            int index = indexOfId(bundle.id);
            if (index > -1) {
                items.set(index, bundle);
                notifyItemChanged(index);
            }
        }

        /**
         * The edit icon opens a bottom menu whose mark-read choice depends on has_read being 1,
         * and passes the chosen item's text with the row id to the presenter. A row tap opens the
         * item when it is already accepted and otherwise asks for confirmation to join.
         */
        public void bindItemHolder(CollabMsgItemHolder holder, int position) {
            final Message.CollabItemBundle collabItem = items.get(position);
            holder.bindItem(collabItem);
            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.menuDialog = new SlidingMenuFactory(activity.getContext())
                            .showMarkReadDialog(collabItem.has_read == 1);
                    activity.menuDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(MenuItemBean menuItemBean, View view, int menuItemID) {
                            activity.presenter.onActionSelected(collabItem.id, menuItemBean.text);
                        }
                    });
                    activity.menuDialog.show(activity.asBaseActivity(), "operator_child_msg");
                }
            });
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (collabItem.accepted > 0) {
                        activity.presenter.openCollabItem(collabItem);
                    } else {
                        activity.presenter.confirmJoin(collabItem);
                    }
                }
            });

        }

        /**
         * Keeps the given list itself rather than a copy, so appendItems later adds into that same
         * list.
         */
        public void setItems(List<Message.CollabItemBundle> items) {
            this.items = items;
        }

        /**
         * Each id is looked up after the earlier removals, so positions match the current list.
         * Example: ids at positions 2 and 5 remove position 2 first, after which the second is
         * found at 4.
         */
        public void removeItems(long... collabIds) {
            for (int i = 0; i < collabIds.length; i++) {
                final int position = indexOfId(collabIds[i]);
                if (position != -1) {
                    items.remove(position);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemRemoved(position);
                        }
                    });
                }
            }
        }

        /**
         * Linear scan returning the first row with this id, or -1 when none has it.
         */
        public int indexOfId(long id) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id == id) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Ids that are missing or already read add nothing to the count.
         */
        public int countUnread(long... collabIds) {
            int count = 0;
            for (int i = 0; i < collabIds.length; i++) {
                int index = indexOfId(collabIds[i]);
                if (index != -1 && items.get(index).has_read == 0) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Adds the new rows after the current ones without checking for repeats.
         */
        public void appendItems(List<Message.CollabItemBundle> childMessages) {
            items.addAll(childMessages);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The adapter has one view type, so every holder is the item holder made by
         * createItemHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((CollabMsgItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * Binds one invitation row and gives the divider decoration the activity's divider for every
     * position.
     */
    static class CollabMsgItemHolder extends RecyclerView.ViewHolder implements
            ListDividerItemDecoration.DividerOperateInterface {
        private ImageView iconView;
        private TextView operatorView;
        private TextView titleView;
        private TextView timeView;
        private TextView infoView;
        private TextView messageView;
        ImageView editIcon;
        private ImageView operatorIcon;
        private ImageView redDot;
        private View itemView;
        private Context context;
        final CollabMessageListActivity activity;

        /**
         * Views are found once per holder; the row icon never changes, and the edit icon's touch
         * area grows by 20dp, converted to pixels, on each side.
         */
        public CollabMsgItemHolder(CollabMessageListActivity activity, Context context, View itemView) {
            super(itemView);
            this.activity = activity;
            this.context = context;
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_modified_time);
            infoView = (TextView) itemView.findViewById(R.id.tv_collab_info);
            messageView = (TextView) itemView.findViewById(R.id.tv_collab_msg);
            editIcon = (ImageView) itemView.findViewById(R.id.iv_edit);
            operatorIcon = (ImageView) itemView.findViewById(R.id.iv_operator);
            redDot = (ImageView) itemView.findViewById(R.id.iv_red_point);
            operatorView = (TextView) itemView.findViewById(R.id.tv_operator);
            iconView.setImageResource(R.drawable.vector_message_collaboration);
            int padding = SystemHelper.dipToPx(context, 20.0F);
            ViewUtils.expandTouchArea(editIcon, padding, padding, padding, padding);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return activity.divider;
        }

        public void setItemClickListener(View.OnClickListener clickListener) {
            itemView.setOnClickListener(clickListener);
        }

        /**
         * The red dot shows while has_read is zero or less. A "group" or "department" collab type
         * names both sender and group; any other type names only the sender. The invitation text
         * is hidden when empty, and the action shows open folder for accepted invitations and join
         * otherwise.
         */
        public void bindItem(Message.CollabItemBundle item) {
            titleView.setText(item.item_name);
            timeView.setText(TimeUtils.formatTime(context.getResources(), item.created).trim());
            if (item.has_read > 0) {
                redDot.setVisibility(View.GONE);
            } else {
                redDot.setVisibility(View.VISIBLE);
            }
            if ("group".equals(item.collab_type)) {
                infoView.setText(activity.getString(R.string.someone_invite_group_to_collab
                        , item.sender_name, item.group_name));
            } else if ("department".equals(item.collab_type)) {
                infoView.setText(activity.getString(R.string.someone_invite_department_to_collab
                        , item.sender_name, item.group_name));
            } else {
                infoView.setText(activity.getString(R.string.someone_invite_you_to_collab
                        , item.sender_name));
            }
            if (!TextUtils.isEmpty(item.invitation_message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(item.invitation_message);
            } else {
                messageView.setVisibility(View.GONE);
            }
            if (item.accepted > 0) {
                operatorIcon.setImageResource(R.drawable.vector_view_folder);
                operatorView.setText(activity.getString(R.string.open_folder));
            } else {
                operatorIcon.setImageResource(R.drawable.vector_add_collaboration);
                operatorView.setText(activity.getString(R.string.join_collab));
            }
        }
    }

}
