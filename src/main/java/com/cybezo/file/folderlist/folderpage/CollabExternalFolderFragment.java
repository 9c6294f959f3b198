/*
 * Shows the folder list for one external collaborator, which is either an enterprise or a single
 * user, with a search-and-sort row on top and a bookmark toggle in the action bar. onCreate reads
 * the collaborator from the arguments and builds an ExternalDataObtainer. The obtainer reads the
 * cached list or fetches it from the network, and its onDataLoaded callback feeds refreshItems,
 * which fills the adapter. Item events, multi-select menus and copy/move all go through one
 * ItemEventProcesser. Bookmark changes come back through onBookMarkChanged, which refreshes either
 * one row or the mark icon.
 */
package com.cybezo.file.folderlist.folderpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.User;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollabExternalFolderFragment extends BaseFragment implements IBookMarkView, IItemEventUpdate, IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem> {
    /**
     * Rebuilds the action bar from the stored manager so its contents follow the current
     * selection. If no manager has been stored yet, the null check in onActionLayoutCreated skips
     * the rebuild.
     */
    @Override
    public void notifySelectionChanged() {
        onActionLayoutCreated(actionLayoutManager2);
    }

    ItemEventProcesser eventProcesser;
    BookMarkPresenter bookMarkPresenter;
    /**
     * Holds either an enterprise or a user. Wherever both could apply, the code uses the
     * enterprise first and the user second.
     */
    protected DataTypes.ExternalCoactor externalCoactor;
    /**
     * Built once in onCreate and later passed to createMenuItems, so the multi-select menu is
     * computed for this collaborator's space.
     */
    private SpaceLocation spaceLocation;


    /**
     * Copy of the last non-null manager passed to onActionLayoutCreated. The bookmark and reload
     * paths update the mark icon through it and skip that update while it is null.
     */
    ActionLayoutManager actionLayoutManager2;
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    EmptyableListDelegationAdapter<Serializable> adapter;
    PageContainer pageContainer;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the event processor, which handles the activities it started
        // for items on this page.
        eventProcesser.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // Without the "external_coactor" argument the field stays null and the dereference on
            // the next line fails, so callers must always supply it.
            externalCoactor = (DataTypes.ExternalCoactor) data.getSerializable("external_coactor");
        }
        // The enterprise wins when it is set. For example, a collaborator with both an enterprise
        // and a user gets an enterprise SpaceType.
        spaceLocation = new SpaceLocation(externalCoactor.enterprise != null ? new SpaceType(externalCoactor.enterprise) : new SpaceType(externalCoactor.user));
        // Syncs the marked flag with BookMarkService before the action bar is built, so the first
        // mark icon matches the stored bookmarks.
        updateMarkedState();
        dataObtainer = new ExternalDataObtainer(this, externalCoactor) {
            @Override
            public void onDataLoaded(boolean isSuccess, List<BaseItem> result) {
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                if (result != null && !result.isEmpty()) {
                    pageContainer.setIsLoading(false);
                }
                refreshItems(result);
            }
        };
        eventProcesser = new ItemEventProcesser(this, this);
        // The presenter is created before being handed to the event processor, so item menu
        // actions that toggle bookmarks use the same presenter as the action-bar mark icon.
        bookMarkPresenter = new BookMarkPresenter(this, this);
        eventProcesser.setBookMarkPresenter(bookMarkPresenter);
        eventProcesser.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(this));
        // Passes the fragment arguments to the event processor, which decides whether a newly
        // created file needs handling.
        eventProcesser.handleCreatedFile(getArguments());
    }


    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        pageContainer = (PageContainer) view.findViewById(R.id.page_content);
        view.setBackgroundResource(R.color.page_background_default);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reload; the flags differ from the first-load call (true, true)
                // and the reload after a sort change (true, false).
                dataObtainer.execute(false, true);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));

        // When the search row is shown, it is always the first item, so a list with one item or
        // fewer counts as empty and the blank "no folder" page appears. When search is hidden, the
        // base emptiness check applies.
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty() {
                if (shouldHideSearch()) {
                    return super.isEmpty();
                } else {
                    return getItems().size() <= 1;
                }
            }
        };
        setupDelegates(adapter);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(),
                R.drawable.vector_blank_no_folder, getString(R.string.blank_folder)));
        return view;

    }

    /**
     * Overridable factory so subclasses can supply their own search row delegate.
     */
    protected SearchElementDelegate createSearchDelegate() {
        return new SearchElementDelegate(getActivity());
    }

    protected void setupDelegates(ListDelegationAdapter adapter) {
        SearchElementDelegate searchElementDelegate = createSearchDelegate();
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                // Opens the search screen with an external_space location, not this collaborator's
                // own space location.
                ARouter.getInstance()
                        .build("/search/activity/SearchActivity")
                        .withSerializable("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.external_space)))
                        .withAction("fangcloud.action.search.file_folder")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change).navigation(getContext());
            }
        });
        searchElementDelegate.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog opens with the saved sort option preselected.
                BaseItemSort selectedOption = SettingProvider.getFileSort();
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).showSortDialogWithOptions(false, selectedOption);
                dialog.show((BaseActivity) getActivity(), "sortDialog");
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean bean, View itemView, int position) {
                        switch (bean.type) {
                            // Only check-type menu entries change the sort. The chosen sort is
                            // saved before reloading, so refreshItems sorts with it.
                            case check:
                                BaseItemSort sort = eventProcesser.getSortFromMenuItem(bean);
                                SettingProvider.saveFileSort(sort);
                                dataObtainer.execute(true,false);
                                break;
                        }
                    }
                });
            }
        });
        adapter.addDelegate(searchElementDelegate);


        FileItemDelegate delegate = new FileItemDelegate(getActivity());
        adapter.addDelegate(delegate);
        delegate.setOnItemClickListener(new CollabExternalFolderFragmentClosure9(this));
        delegate.setItemClickListener(new CollabExternalFolderFragmentClosure10(this));
        // Swipe menu entries are identified by their display text, which the event processor
        // matches to an action.
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View view, String menuText, BaseItem item, int position) {
                eventProcesser.handleMenuAction(item, menuText);
            }
        });
    }

    // Accessor used by the fragment's helper classes in other files.
    static void access$6900(CollabExternalFolderFragment fragment, List list) {
        fragment.refreshItems(list);
    }

    /**
     * Builds the adapter list from scratch: the search row first unless hidden, then the items
     * sorted in place with the saved comparator. A null or empty result leaves only the search
     * row. The raw cast lets a list of Serializable rows go to the adapter.
     */
    private void refreshItems(List<BaseItem> result) {
        List<Serializable> data = new ArrayList<>();
        if (!shouldHideSearch()) {
            data.add(new SearchElement(baseActivity.getString(R.string.search_files), R.drawable.vc_sort));
        }
        if (result != null && !result.isEmpty()) {
            Collections.sort(result, SettingProvider.getFileSort());
            data.addAll(result);
        }
        adapter.setItems((List) data);
    }

    /**
     * Hook for subclasses; here the search row is always shown, which the isEmpty and
     * onBookMarkChanged index rules rely on.
     */
    public boolean shouldHideSearch() {
        return false;
    }

    @Override
    protected String getPageTitle() {
        return CollabExternalFolderFragment.class.getSimpleName();
    }

    @Override
    public void onLoadData(boolean isFirstLoad, Bundle bundle) {
        super.onLoadData(isFirstLoad, bundle);
        // The first load shows the loading page and hides the list until onDataLoaded runs, then
        // posts a delayed task after 300 ms.
        if (isFirstLoad) {
            pageContainer.setIsLoading(true);
            recyclerView.setVisibility(View.GONE);
            dataObtainer.execute(true, true);
            postDelayed2(new CollabExternalFolderFragmentClosure4(this), 300);
        } else {
            // On later visits the bookmark may have changed elsewhere, so the marked state is
            // re-read and the icon updated before reloading.
            updateMarkedState();
            if (actionLayoutManager2 != null) {
                actionLayoutManager2.updateActionIcon(new ActionIconBeen(externalCoactor.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
            }
            dataObtainer.execute(true,false);
        }
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutCreated(actionLayoutManager);
        if (actionLayoutManager != null) {
            actionLayoutManager2 = actionLayoutManager;
            // Title is the collaborator's name with a down arrow. Tapping it flips the arrow up
            // and opens a go-to dropdown holding one SpaceType for this collaborator. The dialog's
            // dismiss callback turns the arrow back down.
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                    .title(externalCoactor.getName())
                    .titleClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            actionLayoutManager.setTitleIcon(R.drawable.vector_arrow_up);
                            ArrayList<Serializable> items = new ArrayList<Serializable>();
                            items.add(externalCoactor.enterprise != null ? new SpaceType(externalCoactor.enterprise) : new SpaceType(externalCoactor.user));
                            DropdownMenuMaker.getInstance().showGoToPage(baseActivity, getFragmentManager(), actionLayoutManager.getTitleView(), items, new OptionDialog.OnDialogStateChangeListener() {
                                @Override
                                public void onShow() {

                                }

                                @Override
                                public void onDismiss() {
                                    actionLayoutManager.setTitleIcon(R.drawable.vector_arrow_down);

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }).titleIcon(R.drawable.vector_arrow_down)
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(externalCoactor.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"))
                    .actionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View view, ActionIconBeen icon) {
                            // Picks the menu text from the current marked state, so the presenter
                            // deletes a marked bookmark or adds an unmarked one. The bookmark
                            // target is the enterprise if set, else the user.
                            if (Action.mark.equals(icon.action)) {
                                String action = getString(externalCoactor.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use);
                                IBookMarkBean bookMarkBean = externalCoactor.enterprise != null ? externalCoactor.enterprise : externalCoactor.user;
                                bookMarkPresenter.handleMenuAction(bookMarkBean, action);
                            }
                        }
                    }).build());
            actionLayoutManager.setActionVisible(Action.add, false);
        }
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
        for (BaseItem item : items) {
            adapter.addItem(item);
        }
    }

    @Override
    public void onItemsRemoved(BaseItem... items) {
        for (BaseItem item : items) {
            adapter.removeItem(item);
        }
    }

    @Override
    public void onItemsUpdated(BaseItem... items) {
        // A null or empty array does nothing; otherwise the update is posted to the UI thread.
        if (items == null || items.length <= 0) {
            return;
        }
        runOnUiThread(new CollabExternalFolderFragmentClosure13(this, items));
    }

    ExternalDataObtainer dataObtainer;

    /**
     * Writes the marked flag onto whichever of enterprise or user is set, checking the enterprise
     * first. If both are null, nothing changes.
     */
    void updateMarkedState() {
        if (externalCoactor.enterprise != null) {
            externalCoactor.enterprise.setMarked(BookMarkService.getInstance().containsEnterprise(externalCoactor.enterprise));
        } else if (externalCoactor.user != null) {
            externalCoactor.user.setMarked(BookMarkService.getInstance().containsUser(externalCoactor.user));
        }
    }

    @NonNull
    @Override
    public String getStackTag() {
        if (externalCoactor == null) {
            return super.getStackTag();
        } else {
            // Gives each collaborator its own tag, for example "CollabExternalFolderFragment_"
            // followed by the id, so pages for different collaborators are kept apart.
            return String.valueOf(getPageTitle() + "_" + externalCoactor.getId());
        }
    }

    public ItemEventProcesser getEventProcesser() {
        return eventProcesser;
    }

    @Override
    public void onMultiSelectMenuClick(MenuItemBean menuItemBean, List<BaseItem> list) {
        // Menu entries are matched by their displayed text; text matching none of delete, copy or
        // move is ignored. Move receives a fresh ArrayList built from the selection.
        if (getString(R.string.delete).equals(menuItemBean.text)) {
            eventProcesser.confirmDeleteItems(list);
        } else if (getString(R.string.copy).equals(menuItemBean.text)) {
            ItemCopyMoveEventProcessor.checkChildPermissions(this, list);
        } else if (getString(R.string.move).equals(menuItemBean.text)) {
            ItemCopyMoveEventProcessor.startCopyMove(this, new ArrayList<BaseItem>(list));
        }
    }

    @Override
    public void setSelectMode(boolean multiSelectMode) {
        // Rebuilds the action bar on every switch into or out of select mode.
        onActionLayoutCreated(actionLayoutManager2);
    }

    @Override
    public MenuItemBean[] getMenuItems(List<BaseItem> selectedData) {
        return eventProcesser.createMenuItems(spaceLocation, selectedData);
    }


    @Override
    public void onBookMarkChanged(final IBookMarkBean bookMarkBean, final boolean isMark) {
        // Posted to the UI thread before touching the adapter or the action bar. For an item, the
        // row is redrawn only when index > 0: index 0 is the search row, and -1 means the item is
        // not listed. For a user or enterprise, only the mark icon is refreshed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bookMarkBean instanceof BaseItem) {
                    int index = adapter.getItems().indexOf(bookMarkBean);
                    if (index > 0) {
                        adapter.notifyItemChanged(index);
                    }
                } else if (bookMarkBean instanceof User || bookMarkBean instanceof Enterprise) {
                    if (actionLayoutManager2 != null) {
                        actionLayoutManager2.updateActionIcon(new ActionIconBeen(externalCoactor.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
                    }
                }
            }
        });
    }

    /**
     * Subclasses must supply onDataLoaded; the one built in onCreate forwards results to the
     * fragment.
     */
    static abstract class ExternalDataObtainer extends TaskDataObtainer<List<BaseItem>> {
        public ExternalDataObtainer(BasePageInterface baseActivity, DataTypes.ExternalCoactor coactor) {
            super(baseActivity);
            this.coactor = coactor;
        }

        DataTypes.ExternalCoactor coactor;

        @Override
        public List<BaseItem> loadFromLibrary() {
            // Reads the cached list for this collaborator's space, using the same enterprise-first
            // SpaceType rule as fetchFolder.
            return queryCachedFolder();
        }

        @Override
        public List<BaseItem> loadFromNetwork() {
            return fetchFolder();
        }

        public List<BaseItem> queryCachedFolder() {
            return FileFolderService.getInstance().getCollabExternalFolder(coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user));
        }

        public List<BaseItem> fetchFolder() {
            List<BaseItem> folderItems = null;
            DataTypes.FolderItemBundle folderItemBundle = null;
            try {
                // Sends the enterprise id and the user id, using 0 for whichever is absent. For
                // example, enterprise 42 with no user sends (42, 0). Any exception is reported
                // through showError and leaves the bundle null, so null is returned.
                folderItemBundle = NetEngine.request(FileFolderApi.getExternalEnterpriseFolderList(coactor.enterprise != null ? coactor.enterprise.id : 0, coactor.user != null ? coactor.user.getId() : 0)).execute();
            } catch (Exception e) {
                showError(e);
            }
            if (folderItemBundle != null) {
                folderItems = folderItemBundle.getItems();
                for (BaseItem item : folderItems) {
                    // Every fetched item's parent folder id is reset to 0 before caching, so these
                    // items are stored as top-level entries of the collaborator's space.
                    item.parent_folder_id = 0L;
                }
                FileFolderService.getInstance().updateExternalCollabCache(folderItems, coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user));
            }
            return folderItems;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }
}
