/*
 * Shows the owner's view of one share: a header for the shared item, tabs that switch between
 * finished and unfinished actors, actor rows, and access info. The adapter holds the current
 * ShareProcess, and every handler reads the process from it rather than from a field of its own.
 * Presenters load process info, actors and file versions, and their results come back through the
 * view callbacks below, each of which updates the adapter and clears the loading indicators.
 * shouldLoadContent rebuilds the action bar from the process's valid, closed and expired flags, so
 * it is called again whenever the process is replaced. On back, the latest process is returned to
 * the caller.
 */
package com.cybezo.process.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.file.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.file.folderlist.originversion.IHistoryVersionEvent;
import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkException;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.process.share.adapter.OwnerShareInfoAdapter;
import com.cybezo.process.share.delegate.OwnerShareInfoHeaderDelegate;
import com.cybezo.process.share.delegate.ShareAccessInfoDelegate;
import com.cybezo.process.share.delegate.ShareUserInfoDelegate;
import com.cybezo.process.share.presenter.ShareInfoPresenter;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.process.share.view.IShareInfoView;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.proya.R;
import com.cybezo.widget.tablayout.CustomTabLayout;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class OwnerShareInfoActivity extends BaseActionBarActivity implements IHistoryVersionEvent, IShareInfoView, IShareOperatorView {
    ShareInfoPresenter shareInfoPresenter;
    ShareRedirectorPresenter shareRedirectorPresenter;
    ShareOperatorPresenter shareOperatorPresenter;
    HistoryVersionEventPresenter historyVersionPresenter;
    OwnerShareInfoAdapter adapter;
    private PageContainer pageContainer;
    CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_share_info);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // On first launch the process comes from the launching intent's "process" extra; after
        // recreation it comes from the bundle written in onSaveInstanceState, so edits received
        // after launch are not lost.
        ShareProcess process = savedInstanceState == null ? (ShareProcess) getIntent().getSerializableExtra("process") : (ShareProcess) savedInstanceState.getSerializable("process");
        shareInfoPresenter = new ShareInfoPresenter(this, this);
        shareRedirectorPresenter = new ShareRedirectorPresenter();
        shareOperatorPresenter = new ShareOperatorPresenter(this, this);
        historyVersionPresenter = new HistoryVersionEventPresenter(this, this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads the process by id. With no process there is nothing to load, so
                // the spinner is stopped here or it would keep spinning.
                if (adapter.getShareProcess() != null) {
                    shareInfoPresenter.loadProcessInfo(adapter.getShareProcess().id);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new OwnerShareInfoAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The adapter and its delegates are set up before the process is handed over at the next
        // step.
        initDelegates();
        adapter.setShareProcess(process);
        // Only pull-to-refresh is used; the list has no paging.
        refreshLayout.setLoadEnable(false);
        // A non-null process with a share_link is required here. Only collaborator-access shares
        // have actors to fetch, and onActorsLoaded ends that loading state; other shares stop
        // loading at once.
        if (adapter.getShareProcess().share_link.access.equals(Access.collaborators.getValue())) {
            shareInfoPresenter.loadProcessActors(adapter.getShareProcess().id);
        } else {
            pageContainer.setIsLoading(false);
        }
    }

    private void initDelegates() {
        OwnerShareInfoHeaderDelegate headerDelegate = new OwnerShareInfoHeaderDelegate(this);
        TabLayoutDelegate tabLayoutDelegate = new TabLayoutDelegate(this);
        ShareUserInfoDelegate shareUserInfoDelegate = new ShareUserInfoDelegate(this);
        ShareAccessInfoDelegate shareAccessInfoDelegate = new ShareAccessInfoDelegate(this);
        adapter.addDelegate(headerDelegate);
        adapter.addDelegate(tabLayoutDelegate);
        adapter.addDelegate(shareUserInfoDelegate);
        adapter.addDelegate(shareAccessInfoDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        headerDelegate.setGotoListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A folder opens in the folder browser. A file pinned to a version (item_version >
                // 0) goes through the history version presenter, and the matching version is
                // opened in onVersionsLoaded. Otherwise the current file opens, with -1 passed as
                // the last argument.
                BaseItem item = adapter.getShareProcess().share_link.item;
                if (item.isFolder()) {
                    CybezoRedirector.openSimpleFolderBrowser(OwnerShareInfoActivity.this, new SpaceLocation((FolderItem) item), null);
                } else if (adapter.getShareLink().item_version > 0) {
                    historyVersionPresenter.operateItem((FileItem) adapter.getItem());
                } else {
                    CybezoRedirector.openSimpleBrowser(OwnerShareInfoActivity.this, (FileItem) adapter.getItem(), null, -1);
                }
            }
        });
        headerDelegate.setPathListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the location of the shared item through the info presenter.
                shareInfoPresenter.openItemLocation(adapter.getItem());
            }
        });
        tabLayoutDelegate.setShowDivider(true);
        tabLayoutDelegate.setOnTabClickListener(new TabLayoutDelegate.OnTabClickListener() {
            @Override
            public void onTabClick(int position, CustomTabLayout.Tab tab, View tabView) {
                // Tab 0 shows finished actors; any other position shows unfinished ones.
                if (position == 0) {
                    adapter.showFinishedActors();
                } else {
                    adapter.showUnfinishedActors();
                }
            }
        });
        shareUserInfoDelegate.setOnUserClickListener(new ItemClickListener<ProcessActor>() {
            @Override
            public void onItemClick(View view, ProcessActor item, int position) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so a recreated activity shows the same, possibly
        // edited, process.
        outState.putSerializable("process", adapter.getShareProcess());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled screens leave the current state as it is.
        if (resultCode == RESULT_OK) {
            // result of the share send / edit screen
            if (requestCode == 11) {
                // The returned process replaces the current one only when present. Progress info
                // is refreshed only for collaborator access, matched here ignoring case.
                ShareProcess process = (ShareProcess) data.getSerializableExtra("process");
                ArrayList<ProcessActor> addedActors = (ArrayList) data.getSerializableExtra("added_actors");
                ArrayList<ProcessActor> deletedActors = (ArrayList) data.getSerializableExtra("deleted_actors");
                if (process != null) {
                    adapter.setShareProcess(process);
                    if (adapter.getShareLink().access.equalsIgnoreCase(Access.collaborators.getValue())) {
                        adapter.refreshProgressInfo();
                    }
                }
                // Because && binds tighter than ||, the diff is applied when either list is
                // non-empty. For example, added empty and deleted holding one actor applies it;
                // both null skips it.
                if (addedActors != null && addedActors.size() > 0 || deletedActors != null && deletedActors.size() > 0) {
                    adapter.onActorsChanged(addedActors, deletedActors);
                }
                // The edited process may now be reopened or closed, so the action bar is rebuilt
                // to match.
                shouldLoadContent();
            // result of the text input screen
            } else if (requestCode == 43) {
                // The text entered on the input screen, read from the "string" extra, becomes the
                // share description.
                String msg = data.getStringExtra("string");
                adapter.setDescription(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The current process is sent back with RESULT_OK so the caller sees any edits made on
        // this screen. The result is set before finish so it is delivered.
        Intent data = new Intent();
        data.putExtra("process", adapter.getShareProcess());
        getBaseActivity().setResult(Activity.RESULT_OK, data);
        getBaseActivity().finish();
        super.onBackPressed();
    }

    @Override
    public void onVersionsLoaded(List<FileVersion> versions) {
        // The pinned item_version is narrowed to int and looked up in the loaded list. A null list
        // or no matching entry opens nothing.
        FileVersion version = versions == null ? null : historyVersionPresenter.getVersionAt((int) adapter.getShareLink().item_version, versions);
        if (version != null) {
            CybezoRedirector.openFileVersion(this, version);
        }
    }

    @Override
    public void onVersionClicked(String itemName, long globalVersionKey) {

    }

    @Override
    public void showShareProcess(ShareProcess process) {

    }

    @Override
    public void onShareInfoLoaded(ShareProcess shareProcess, boolean isRootShare, boolean isShareProcess, NetworkException networkException) {

    }

    @Override
    public void onActorsLoaded(List<ProcessActor> finishedActors, List<ProcessActor> unfinishedActors) {
        // Progress info is refreshed before the actor lists are set. Both the initial page loader
        // and the pull-to-refresh spinner are then cleared, since this callback ends either kind
        // of load.
        adapter.refreshProgressInfo();
        adapter.setActors(finishedActors, unfinishedActors);
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showSharePermission(List<ProcessActor> finishedActors, List<ProcessActor> unfinishedActors, ShareProcess shareProcess) {

    }

    @Override
    public void showShareError(ShareProcess shareProcess) {
        // The process passed in replaces the current one, and rebuilding the action bar lets it
        // reflect the closed state.
        showToast(getString(R.string.share_has_been_closed), ToastType.info);
        adapter.setShareProcess(shareProcess);
        shouldLoadContent();
    }

    @Override
    public boolean shouldLoadContent() {
        // Returns false and leaves the action bar untouched while there is no adapter or process;
        // otherwise it sets the bar and returns true.
        if (adapter != null && adapter.getShareProcess() != null) {
            ActionLayoutManager.Params.Builder paramsBuilder = ActionLayoutManager.Params.builder();
            // An invalid process gets only the title and back button, with no right-hand action.
            if (adapter.getShareProcess().is_valid) {
                View.OnClickListener listener;
                // A closed or expired share gets an "open share link" action that leads to the
                // send screen. For collaborator access the full actor list is passed along.
                if (adapter.getShareProcess().is_closed || adapter.getShareProcess().is_expired) {
                    paramsBuilder.rightText(getString(R.string.open_share_link));
                    listener = new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (adapter.getShareLink().access.equals(Access.collaborators.getValue())) {
                                shareRedirectorPresenter.redirectToShareSendWithActors(OwnerShareInfoActivity.this, adapter.getShareProcess(), adapter.getAllActors(), getString(R.string.open_share_link));
                            } else {
                                shareRedirectorPresenter.redirectToShareSend(OwnerShareInfoActivity.this, adapter.getShareProcess(), getString(R.string.open_share_link));
                            }
                        }
                    };
                } else {
                    // An active share gets a "more" action that opens a bottom menu of operations.
                    paramsBuilder.rightText(getString(R.string.more));
                    listener = new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            BottomSlidingNewDialog dialog = new SlidingMenuFactory(OwnerShareInfoActivity.this).showShareLinkDialog(adapter.getShareProcess());
                            dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(MenuItemBean menuItem, View view, int subPosition) {
                                    // Menu items are matched by their shown text against string
                                    // resources, so labels from the menu factory must equal these
                                    // strings exactly; any other item does nothing.
                                    if (menuItem.text.equals(getString(R.string.send_link))) {
                                        shareOperatorPresenter.showShareMenu(adapter.getShareProcess());
                                    } else if (menuItem.text.equals(getString(R.string.send_notification))) {
                                        // Opens the text input screen in send mode, with a prompt
                                        // asking for the message.
                                        shareRedirectorPresenter.redirectToShareInput(OwnerShareInfoActivity.this, adapter.getShareProcess(), 500, ShareInputActivity.SEND_ACTION, getString(R.string.please_input_msg));
                                    } else if (menuItem.text.equals(getString(R.string.edit_share_link))) {
                                        // Editing follows the same split as reopening:
                                        // collaborator shares pass the current actors so the edit
                                        // screen starts from them.
                                        if (adapter.getShareLink().access.equals(Access.collaborators.getValue())) {
                                            shareRedirectorPresenter.redirectToShareSendWithActors(OwnerShareInfoActivity.this, adapter.getShareProcess(), adapter.getAllActors(), getString(R.string.edit_share_link));
                                        } else {
                                            shareRedirectorPresenter.redirectToShareSend(OwnerShareInfoActivity.this, adapter.getShareProcess(), getString(R.string.edit_share_link));
                                        }
                                    } else if (menuItem.text.equals(getString(R.string.close_share_link))) {
                                        // Closing goes through a confirmation step in the operator
                                        // presenter, not a direct close.
                                        shareOperatorPresenter.confirmCloseShare(adapter.getShareProcess());
                                    }
                                }
                            });
                            // The dialog is shown under the tag "ShareInfoMoreDialog".
                            dialog.show(OwnerShareInfoActivity.this, "ShareInfoMoreDialog");
                        }
                    };
                }
                paramsBuilder.rightClickListener(listener);
            }
            paramsBuilder.title(getString(R.string.share_details));
            paramsBuilder.backVisible(true);
            paramsBuilder.backClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The action bar back button goes through onBackPressed, so the process is
                    // returned the same way as with the system back key.
                    onBackPressed();
                }
            });
            getActionLayoutManager().setParams(paramsBuilder.build());
            return true;
        }
        return false;
    }

    @Override
    public void onShareProcessUpdated(ShareProcess shareProcess) {
        // The updated process replaces the adapter's copy before the access check, so the reload
        // uses the new id.
        adapter.setShareProcess(shareProcess);
        // Collaborator shares reload actors, and onActorsLoaded then clears the loading state.
        // Other shares have no actor list, so both indicators are cleared here.
        if (shareProcess.share_link.access.equals(Access.collaborators.getValue())) {
            shareInfoPresenter.loadProcessActors(adapter.getShareProcess().id);
        } else {
            pageContainer.setIsLoading(false);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadingState() {

    }

    @Override
    public String getPageName() {
        // The page name is the class's simple name.
        return OwnerShareInfoActivity.class.getSimpleName();
    }
}
