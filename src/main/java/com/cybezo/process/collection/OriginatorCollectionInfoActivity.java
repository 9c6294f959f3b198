/*
 * Shows the originator of a collection process its details: a header, tabs that switch between
 * users who have uploaded and users who have not, and the collected items, with pull-to-refresh
 * and paged loading. Control runs from onCreate to showProcess, either with a process from the
 * intent or saved state, or after infoPresenter.loadCollectionInfo. From there it goes to
 * loadProcessActors, showMembers, loadActorItems and showActorItems, with the presenters calling
 * back through the view interfaces this activity implements. The adapter holds the shared state
 * (current process, actor lists, page and page count), and the activity reads it to build the
 * action bar and menus. The initCollection and firstLoadPending flags decide how the page exits
 * and whether the send-link menu pops up once after the first load.
 */
package com.cybezo.process.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager.Params;
import com.cybezo.base.actionbar.ActionLayoutManager.Params.Builder;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.file.folderlist.folderpage.mvp.IJumpPreviewView;
import com.cybezo.file.folderlist.folderpage.mvp.JumpPreviewPresenter;
import com.cybezo.model.DataTypes.ActorWithItems;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkManager;
import com.cybezo.process.collection.adapter.OriginatorCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionFinishedUserDelegate;
import com.cybezo.process.collection.delegate.CollectionItemDelegate;
import com.cybezo.process.collection.delegate.CollectionUnfinishedUserDelegate;
import com.cybezo.process.collection.delegate.OriginatorCollectInfoHeaderDelegate;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.proya.R;
import com.cybezo.service.msg.MsgService;
import android.support.design.widget.TabLayout.Tab;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the activity under this ARouter path so it can be opened by the path string instead of
 * by class.
 */
@Route(path = "/collection/activity/OriginatorCollectionInfoActivity")
public class OriginatorCollectionInfoActivity extends BaseActionBarActivity implements IJumpPreviewView, ICollectionInfoView, ICollectionOperateView {

    private PageContainer pageContainer;
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created in onCreate before setupDelegates and before the first showProcess call. The
     * listeners below read adapter.getProcess() only when a click happens, so they see whatever
     * process was set most recently.
     */
    OriginatorCollectionInfoAdapter adapter;
    CollectionInfoPresenter infoPresenter;
    CollectionOperatePresenter operatePresenter;
    ItemEventProcesser itemEventProcesser;
    JumpPreviewPresenter jumpPreviewPresenter;
    CollectionRedirectorPresenter redirectorPresenter;
    private Message message;
    /**
     * Parent folder of the collection. When it is null, showProcess fetches it before loading
     * actors. It is passed to every settings redirect and kept across recreation in
     * onSaveInstanceState.
     */
    BaseItem item;
    /**
     * Read from the saved state or the intent, defaulting to false. It switches the back button to
     * a close text, chooses the exit animation path in onBackPressed, and allows the automatic
     * send-link menu.
     */
    private boolean initCollection;
    /**
     * Set to true in onCreate and cleared once the send-link menu has been shown automatically, so
     * later refreshes and page loads do not reopen it. It is not saved, so a recreated activity
     * starts with it true again.
     */
    private boolean firstLoadPending;

    /**
     * Called once from onCreate, after the adapter exists, to register every element delegate and
     * wire its click callbacks to the presenters and redirects.
     */
    private void setupDelegates() {
        OriginatorCollectInfoHeaderDelegate headerDelegate = new OriginatorCollectInfoHeaderDelegate(this);
        TabLayoutDelegate tabDelegate = new TabLayoutDelegate(this);
        CollectionFinishedUserDelegate finishedDelegate = new CollectionFinishedUserDelegate(this);
        CollectionUnfinishedUserDelegate unfinishedDelegate = new CollectionUnfinishedUserDelegate(this);
        CollectionItemDelegate itemDelegate = new CollectionItemDelegate(this, true);
        adapter.addDelegate(headerDelegate);
        adapter.addDelegate(tabDelegate);
        adapter.addDelegate(finishedDelegate);
        adapter.addDelegate(unfinishedDelegate);
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(new DividerElementDelegate(this));
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        headerDelegate.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header opens the collection's target folder; the cast requires the process
                // item to be a FolderItem.
                CybezoRedirector.openSimpleFolderBrowser(OriginatorCollectionInfoActivity.this, new SpaceLocation((FolderItem) adapter.getProcess().item), "");
            }
        });
        tabDelegate.setShowDivider(true);
        tabDelegate.setOnTabClickListener(new TabLayoutDelegate.OnTabClickListener() {
            @Override
            public void onTabClick(int index, Tab tab, View view) {
                // Tab index 0 shows the uploaded list and any other index shows the unfinished
                // list.
                if (index == 0) {
                    adapter.showUploadedList();
                } else {
                    adapter.showUnfinishedList();
                }
            }
        });
        finishedDelegate.setItemClickListener(new ItemClickListener<ProcessActor>() {
            @Override
            public void onItemClick(View view, ProcessActor actor, int index) {
            }
        });
        finishedDelegate.setMoreClickListener(new ItemClickListener<ProcessActor>() {
            @Override
            public void onItemClick(final View view, final ProcessActor actor, final int index) {
                // Only the remove-user entry acts here. Entries are matched by comparing the
                // displayed text with the string resource, so the dialog text and
                // R.string.remove_user must stay the same.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(OriginatorCollectionInfoActivity.this).showRemoveUserDialog();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean itemBean, View view, int index) {
                        if (itemBean.text.equals(getString(R.string.remove_user))) {
                            operatePresenter.removeActor(adapter.getProcess().id, actor, true);
                        }
                    }
                });
                dialog.show(OriginatorCollectionInfoActivity.this, "CollectionUserMoreMenuDialog");
            }
        });
        unfinishedDelegate.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the unfinished section opens the send-link menu for the current process.
                operatePresenter.showSendCollectionMenu(adapter.getProcess());
            }
        });
        unfinishedDelegate.setItemClickListener(new ItemClickListener<ProcessActor>() {
            @Override
            public void onItemClick(View view, ProcessActor actor, int index) {
            }
        });
        itemDelegate.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CybezoRedirector.openCollectionInfo(OriginatorCollectionInfoActivity.this, adapter.getProcess(), item);
            }
        });
        itemDelegate.setItemClickListener(new ItemClickListener<CollectionItem>() {
            @Override
            public void onItemClick(final View view, final CollectionItem collectionItem, final int index) {
                // The delete goes through itemEventProcesser. Its onItemsRemoved callback, set in
                // onCreate, then marks the item deleted in the adapter on the UI thread.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(OriginatorCollectionInfoActivity.this).showDeleteDialog();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean itemBean, View iconView, int index) {
                        if (itemBean.text.equals(getString(R.string.delete))) {
                            itemEventProcesser.deleteItem(collectionItem.item);
                        }
                    }
                });
                dialog.show(OriginatorCollectionInfoActivity.this, "createCollectionItemMoreMenuDialog");
            }
        });
    }

    /**
     * Clears all three loading indicators (page spinner, pull-to-refresh and load-more footer). It
     * is called on every path that ends a load.
     */
    private void stopLoading() {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public String getPageName() {
        return OriginatorCollectionInfoActivity.class.getSimpleName();
    }

    @Override
    public void showActorItems(int page, List<ActorWithItems> actorWithItems) {
        stopLoading();
        if (page > 1) {
            adapter.setPage(page);
            adapter.addActorItems(actorWithItems);
        } else {
            adapter.setPage(1);
            adapter.setActorItems(actorWithItems);
        }
        if (page >= adapter.getPageCount()) {
            refreshLayout.setLoadEnable(false);
        } else {
            refreshLayout.setLoadEnable(true);
        }
        //启动收集，并且是匿名处理人，直接弹出发送链接菜单
        if (firstLoadPending && initCollection && adapter.getProcess().is_anonymous) {
            operatePresenter.showSendCollectionMenu(adapter.getProcess());
            // Clearing the flag here keeps the automatic menu to a single appearance per activity
            // instance.
            firstLoadPending = false;
        }
    }

    @Override
    public void showActorItem(ActorWithItems item) {

    }

    @Override
    public void previewFileItem(FileItem item) {
        CybezoRedirector.openSimpleBrowserWithType(this, item, false, null, null);
    }

    @Override
    public void showProcess(CollectionProcess process) {
        // The process is stored first because shouldLoadContent and the checks below all read it
        // back from the adapter.
        adapter.setProcess(process);
        //调用，触发更新标题栏
        shouldLoadContent();
        adapter.updateProcess(adapter.getProcess());
        // The progress header is only refreshed for named, valid processes.
        if (!adapter.getProcess().is_anonymous && adapter.getProcess().is_valid) {
            adapter.updateProgressHeader();
        }
        // An invalid process tears down the tab and items, shows the empty state, ends every
        // loading indicator and dismisses any loading dialog. No actor load follows on this path.
        if (!adapter.getProcess().is_valid) {
            adapter.removeTabElement();
            adapter.clearItems();
            adapter.updateEmptyState();
            stopLoading();
            refreshLayout.setLoadEnable(false);
            LoadingBuilder.dismiss(getSupportFragmentManager());
        } else if (item == null) {//没有父文件夹，先获取父文件夹，再加载成员
            ItemOperatorHelper.getInstance(this).loadFolderDetail(process.item.id, new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(FolderItem entity) {
                    // The folder is stored before actors are requested, so later redirects have
                    // it. The presenter call is posted with runOnUiThread so it runs on the main
                    // thread whichever thread delivers onSuccess.
                    item = entity;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infoPresenter.loadProcessActors(adapter.getProcess().id);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    // On failure the error goes to handleException and actor loading does not
                    // start.
                    handleException(e);
                }
            });
        } else {
            infoPresenter.loadProcessActors(adapter.getProcess().id);
        }
    }

    @Override
    public void onActorRemoved(ProcessActor actor) {
        adapter.removeActor(actor);
    }

    @Override
    public void showMembers(List<ProcessActor> finishedActors, List<ProcessActor> unFinishedActors) {
        adapter.setFinishedActors(finishedActors);
        adapter.setUnfinishedActors(unFinishedActors);
        long actorIds[] = adapter.getActorIdsForPage(1);
        if (actorIds != null) {
            infoPresenter.loadActorItems(1, adapter.getProcess().id, actorIds);
        } else {
            refreshLayout.setLoadEnable(false);
            stopLoading();
            //启动收集，并且是匿名处理人，直接弹出发送链接菜单
            if (firstLoadPending && initCollection && adapter.getProcess().is_anonymous) {
                operatePresenter.showSendCollectionMenu(adapter.getProcess());
                firstLoadPending = false;
            }
        }
    }

    @Override
    public void onCollectionEdited(List<ProcessActor> finishedActors, List<ProcessActor> unFinishedActors, CollectionProcess changedProcess) {

    }

    @Override
    public boolean shouldLoadContent() {
        Builder builder = Params.builder()
                .title(getString(R.string.collection_details));
        //如果是初始化收集，那么提供关闭按钮
        if (initCollection) {
            builder.backText(getString(R.string.close));
        } else {
            builder.backVisible(true);
        }
        // Before the first showProcess the process is null, so the right button is left unset.
        if (adapter.getProcess() != null) {
            if (!adapter.getProcess().is_expired && !adapter.getProcess().is_closed) {
                if (!adapter.getProcess().is_valid) {
                    builder.rightText("").rightVisible(false);
                } else {
                    builder.rightText(getString(R.string.more)).rightVisible(true).rightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomSlidingNewDialog dialog = new SlidingMenuFactory(OriginatorCollectionInfoActivity.this).showCollectionDialog(adapter.getProcess());
                            dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(MenuItemBean itemBean, View view, int index) {
                                    // Edit opens settings; anonymous processes pass no actor list,
                                    // and named ones pass every actor held by the adapter.
                                    if (itemBean.text.equals(getString(R.string.edit_collection))) {
                                        if (adapter.getProcess().is_anonymous)
                                            redirectorPresenter.openCollectionSetting(OriginatorCollectionInfoActivity.this, adapter.getProcess(), item);
                                        else
                                            redirectorPresenter.openCollectionSettingWithActors(OriginatorCollectionInfoActivity.this, adapter.getProcess(), item, adapter.getAllActors());
                                    } else if (itemBean.text.equals(getString(R.string.send_colleciton_link))) {
                                        operatePresenter.showSendCollectionMenu(adapter.getProcess());
                                    } else if (itemBean.text.equals(getString(R.string.stop_collection))) {
                                        operatePresenter.closeCollection(adapter.getProcess());
                                    }
                                }
                            });
                            dialog.show(OriginatorCollectionInfoActivity.this, "CollectionMoreMenuDialog");
                        }
                    });
                }
            } else {
                // An expired or closed process reopens settings in edit mode, choosing the same
                // anonymous or named variant as the edit entry.
                builder.rightText(getString(R.string.lauch_collection_navi)).rightVisible(true).rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.getProcess().is_anonymous)
                            redirectorPresenter.openCollectionSettingForEdit(OriginatorCollectionInfoActivity.this, adapter.getProcess(), item);
                        else
                            redirectorPresenter.openCollectionSettingForEditWithActors(OriginatorCollectionInfoActivity.this, adapter.getProcess(), item, adapter.getAllActors());
                    }
                });
            }
        }
        // Each call replaces the whole parameter set, so the right button never keeps a listener
        // from an earlier process state.
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void onCollectionInitiated(CollectionProcess collection) {

    }

    @Override
    public void onCollectionClosed(CollectionProcess closedProcess) {
        // Shows a toast, stores the closed process, then rebuilds the action bar and empty state
        // from it.
        showToast(getString(R.string.collection_has_been_closed), ToastType.info);
        adapter.updateProcess(closedProcess);
        shouldLoadContent();
        adapter.updateEmptyState();
    }

    protected void exitPage() {
        // When the main activity is not running, this opens the main screen if logged in, or
        // otherwise the login screen with NEW_TASK and CLEAR_TOP, before finishing with a slide
        // animation.
        if (!AppStateManager.isMainActivityRunning()) {
            Postcard postcard = NetworkManager.isLoggedIn() ? ARouter.getInstance().build("/cybezo/activity/MainActivity") : ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            postcard.navigation(this);
        }
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Both request codes return an updated collection plus added and deleted actor lists;
            // any of the three extras may be absent. Code 45 also rebuilds the action bar and
            // empty state and, for an anonymous process, opens the send-link menu.
            if (requestCode == 44 || requestCode == 45) {
                CollectionProcess process = (CollectionProcess) data.getSerializableExtra("collection");
                ArrayList<ProcessActor> added = (ArrayList<ProcessActor>) data.getSerializableExtra("added_actors");
                ArrayList<ProcessActor> deleted = (ArrayList<ProcessActor>) data.getSerializableExtra("deleted_actors");

                if (process != null) {
                    adapter.updateProcess(process);
                    adapter.updateProgressHeader();//更新收集人数
                }
                // Runs when either list is present, so updateActors can receive one null argument.
                if (added != null || deleted != null)
                    adapter.updateActors(added, deleted);

                if (requestCode == 45) {
                    shouldLoadContent();
                    adapter.updateEmptyState();
                    if (process != null && process.is_anonymous) {
                        operatePresenter.showSendCollectionMenu(adapter.getProcess());
                    }
                }
            }
        }
        // super is called for every result, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The current process is returned to the caller. The result is set before
        // super.onBackPressed so it is in place when the activity finishes.
        Intent intent = new Intent();
        intent.putExtra("collection", adapter.getProcess());
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
        // A page opened for a new collection plays the exit animation, and any other page goes
        // through exitPage.
        if (initCollection) {
            CybezoAnimationUtils.playExitAnimation(this);
        } else {
            exitPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged-out users are sent to login. So are users whose main activity is not running when
        // keep-login is off. The early return skips layout and presenter setup entirely.
        if (!NetworkManager.isLoggedIn() || (!AppStateManager.isMainActivityRunning() && !SettingProvider.isKeepLoginInState())) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_originator_collection_info);
        firstLoadPending = true;
        pageContainer = findViewById(R.id.page_content);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        infoPresenter = new CollectionInfoPresenter(this, this);
        operatePresenter = new CollectionOperatePresenter(this, this);
        jumpPreviewPresenter = new JumpPreviewPresenter(this, this);
        redirectorPresenter = new CollectionRedirectorPresenter();
        // Only removals are handled, and only the first removed entity is marked deleted. The
        // update is posted to the UI thread.
        itemEventProcesser = new ItemEventProcesser(this, new IItemEventUpdate() {
            @Override
            public void onItemsAdded(BaseItem... entities) {

            }

            @Override
            public void onItemsRemoved(final BaseItem... entities) {
                if (entities.length > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.markItemDeletedByItem(entities[0]);
                        }
                    });
                }
            }

            @Override
            public void onItemsUpdated(BaseItem... entities) {

            }
        });
        CollectionProcess process;
        // Saved state takes priority over the intent. The keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            message = (Message) savedInstanceState.getSerializable("message");
            process = (CollectionProcess) savedInstanceState.getSerializable("collection");
            initCollection = savedInstanceState.getBoolean("init_collection", false);
            item = (BaseItem) savedInstanceState.getSerializable("item");
        } else {
            message = (Message) getIntent().getSerializableExtra("message");
            process = (CollectionProcess) getIntent().getSerializableExtra("collection");
            initCollection = getIntent().getBooleanExtra("init_collection", false);
            item = (BaseItem) getIntent().getSerializableExtra("item");
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the collection info by process id and does nothing until
                // a process is known.
                if (adapter.getProcess() != null) {
                    infoPresenter.loadCollectionInfo(adapter.getProcess().id);
                }
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more only fires while the current page is below the page count, then
                // requests the next page's actor ids. On page 1 of 3 it asks for page 2, and on
                // page 3 of 3 it does nothing.
                if (adapter.getPage() < adapter.getPageCount()) {
                    infoPresenter.loadActorItems(adapter.getPage() + 1, adapter.getProcess().id, adapter.getActorIdsForPage(adapter.getPage() + 1));
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter must exist before setupDelegates registers delegates on it and before
        // showProcess writes the process into it.
        adapter = new OriginatorCollectionInfoAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setupDelegates();
        // A process already in hand is rendered immediately. Otherwise the process id is taken
        // from the message's CollectionBundle content and fetched, which later calls back into the
        // view.
        if (process != null) {
            showProcess(process);
        } else {
            long process_id = message.getMessageContent(Message.CollectionBundle.class).process_id;
            infoPresenter.loadCollectionInfo(process_id);
        }
        //先显示loading页面
        pageContainer.setIsLoading(true);
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // After creation, the message that opened the page is marked read through the message
        // service found by ARouter path, if it has unread entries. No callback is passed.
        super.onPostCreate(savedInstanceState);
        // 设置消息已读
        if (message != null && message.getUnReadCount() > 0)
            ((MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation()).markAsRead(message.getId(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The soft keyboard is hidden every time the page resumes.
        SystemHelper.hideSoftInput(pageContainer);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the four values onCreate restores, taking the process from the adapter so edits
        // made since launch are kept.
        super.onSaveInstanceState(outState);
        outState.putSerializable("message", message);
        outState.putSerializable("collection", adapter.getProcess());
        outState.putBoolean("init_collection", initCollection);
        outState.putSerializable("item", item);
    }
}
