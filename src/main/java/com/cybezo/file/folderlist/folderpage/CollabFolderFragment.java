/*
 * Shows the user's collaboration folders as a list. loadData fetches pages of collab items over
 * the network on an io thread and sets each item's parent id to 0. It writes the total count into
 * the collab bookmark and into spaceType, refreshes the collab cache, sorts the items, and hands
 * the list to the adapter on the fragment's own scheduler. onCreate must run first, because it
 * builds eventProcesser and bookMarkPresenter, which the row delegates, the action bar and the
 * multi-select menu all call. When the user's enterprise enables the new collab view, sorting uses
 * a setting kept for the collab space, and item taps report the folder as recently opened.
 */
package com.cybezo.file.folderlist.folderpage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.api.CollabApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.CollabFolderItemDelegate;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.widget.optiondialog.OptionDialog.OnDialogStateChangeListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the bookmark view, the multi-select menu provider and the multi-select view. Entering
 * select mode and changing the selection both rebuild the action bar through
 * onActionLayoutCreated.
 */
public class CollabFolderFragment extends FileListNewFragment implements IBookMarkView, IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem> {

    /**
     * Built in onCreate and also handed to eventProcesser, so bookmark toggles from the action bar
     * and from list menus go through the same presenter.
     */
    BookMarkPresenter bookMarkPresenter;
    /**
     * Null until onActionLayoutCreated receives a non-null manager. It is kept so that visibility,
     * bookmark and selection changes can refresh the mark icon later, which is why every use
     * checks it for null.
     */
    ActionLayoutManager actionLayoutManager3;
    /**
     * Shared state: its marked flag picks the mark icon, and its item count is set by loadPage and
     * read by the delayed updateCollabNum call in onLoadData.
     */
    protected SpaceType spaceType = new SpaceType(SpaceType.Type.collab_space);
    /**
     * Built from the same spaceType instance and passed to createMenuItems when the multi-select
     * menu is built.
     */
    protected SpaceLocation spaceLocation = new SpaceLocation(spaceType);
    private ItemCopyMoveEventProcessor copyMoveEventProcessor;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The superclass call must come first, because it creates pageContainer, which the
        // empty-page setup below relies on.
        View view = super.createView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_folder, getString(R.string.blank_folder)));

        return view;
    }


    @Override
    public void onActionLayoutCreated(final ActionLayoutManager manager) {
        // A null manager is tolerated because setSelectMode and notifySelectionChanged pass the
        // stored field, which can still be null.
        if (manager != null) {
            this.actionLayoutManager3 = manager;

            // Each call replaces the whole set of params, so re-running this method also re-picks
            // the mark icon from the current marked flag.
            manager.setParams(ActionLayoutManager.Params.builder()
                    .titleIcon(R.drawable.vector_arrow_down)
                    .title(getString(R.string.collab_about_me))
                    .titleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The arrow points up while the go-to-page dropdown is open, and
                            // onDismiss turns it back down.
                            manager.setTitleIcon(R.drawable.vector_arrow_up);
                            ArrayList<Serializable> transferList = new ArrayList<>();
                            // The list carries the collab space type, which is the only value
                            // passed to the dropdown.
                            transferList.add(new SpaceType(SpaceType.Type.collab_space));
                            DropdownMenuMaker.getInstance().showGoToPage(baseActivity, getFragmentManager(), manager.getTitleView(), transferList, new OnDialogStateChangeListener() {
                                @Override
                                public void onShow() {

                                }

                                @Override
                                public void onDismiss() {
                                    manager.setTitleIcon(R.drawable.vector_arrow_down);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                        }
                    })
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"))
                    .actionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View view, ActionIconBeen actionIconBeen) {
                            // Only the mark action is handled here. The plus icon is disabled
                            // right after building, so its clicks are never acted on.
                            if (Action.mark.equals(actionIconBeen.action)) {
                                // The label passed depends on the flag: delete_common_use when the
                                // space is already marked, set_as_common_use when it is not. The
                                // presenter receives the action that matches the current state.
                                bookMarkPresenter.handleMenuAction(spaceType, getString(spaceType.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use));
                            }
                        }
                    }).build());

            manager.setActionEnabled(Action.add, false);
        }
    }

    @Override
    public void onMultiSelectMenuClick(MenuItemBean menuItem, List<BaseItem> items) {
        // Menu items are matched by their displayed text, so it must equal the strings
        // createMenuItems used. Text that matches none of the three does nothing. Copy first
        // checks child permissions, while move starts the copy/move flow directly.
        if (getString(R.string.delete).equals(menuItem.text))
            eventProcesser.confirmDeleteItems(items);
        else if (getString(R.string.copy).equals(menuItem.text))
            ItemCopyMoveEventProcessor.checkChildPermissions(this, items);
        else if (getString(R.string.move).equals(menuItem.text))
            ItemCopyMoveEventProcessor.startCopyMove(this, items);
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> adapterDelegates) {
        Context context = getContext();
        // Java asserts only run when assertions are enabled, so otherwise a null context goes
        // straight into the delegate constructor.
        assert context != null;
        CollabFolderItemDelegate delegate = new CollabFolderItemDelegate(context);
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                eventProcesser.openItem(item);
            }
        });
        // Acts only on FolderItem; taps on any other item type are ignored by this listener.
        delegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, final BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    UserInfo userInfo = AppDataCache.getUserInfo();
                    // With the new collab view, the folder is reported as recently opened in a
                    // fire-and-forget call on an io thread. The success flag or the exception goes
                    // to a SimpleObserver, and navigation below does not wait for it.
                    if (userInfo.getEnterprise()!=null && userInfo.getEnterprise().is_new_collab_view_enabled) {
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) {
                                try {
                                    // execute runs the request synchronously, which is safe here
                                    // only because subscribeOn moves the work off the caller's
                                    // thread.
                                    DataTypes.SimpleResponse response = NetEngine.request(CollabApi.markRecentCollabFolder(item.id)).execute();
                                    e.onNext(response.success);
                                } catch (Exception ex) {
                                    e.onError(ex);
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .subscribe(new SimpleObserver());
                    }


                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                            .gotoFolderDetail(CollabFolderFragment.this, (FolderItem) item, "", new Bundle(), true);
                }

            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View view, String menuText, BaseItem item, int position) {
                eventProcesser.handleMenuAction(item, menuText);
            }
        });
        adapterDelegates.add(delegate);


        // The search/sort header row. Its main click opens search, and its menu button opens the
        // sort dialog.
        SearchElementDelegate delegate2 = new SearchElementDelegate(getContext());
        delegate2.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // Opens search limited to the collab space, with a slide-up enter transition and
                // no change to the exit animation.
                ARouter.getInstance().build("/search/activity/SearchActivity")
                        .withSerializable("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.collab_space)))
                        .withAction("fangcloud.action.search.folder.space")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                        .navigation(getContext());
            }
        });
        delegate2.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always preselects the collab-space sort. Saving goes to the
                // collab-space key only under the new view, and to the general sort otherwise.
                BaseItemSort oldOption = SettingProvider.getFileSort(SpaceType.Type.collab_space);
                final BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).showSortDialogFull(false, oldOption, true);
                dialog.show((BaseActivity) getActivity(), "sortDialog");
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                        // Only check-type menu items change the sort; any other item type leaves
                        // it unchanged and does not reload.
                        if (menuItem.type.equals(MenuItemBean.MenuType.check)) {
                            BaseItemSort result = eventProcesser.getSortFromMenuItem(menuItem);
                            UserInfo userInfo = AppDataCache.getUserInfo();
                            if (userInfo.getEnterprise()!=null && userInfo.getEnterprise().is_new_collab_view_enabled) {
                                SettingProvider.saveFileSort(result,SpaceType.Type.collab_space);
                            } else {
                                SettingProvider.saveFileSort(result);
                            }
                            // Reloads from the first page with resetSort false, so sortItems reads
                            // the order that was just saved instead of resetting it.
                            loadData(true,false);
                        }
                    }
                });
            }
        });
        adapterDelegates.add(delegate2);
    }


    @Override
    public void onLoadData(boolean isVisibleToUser, Bundle arguments) {
        super.onLoadData(isVisibleToUser, arguments);
        // When visible, the page shows a loader and reloads with the sort reset. About 300 ms
        // later it pushes whatever count spaceType holds at that moment to the bookmark service.
        if (isVisibleToUser) {
            pageContainer.setIsLoading(true);
            loadData(true, true);
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    BookMarkService.getInstance().updateCollabNum(spaceType.getItemCount());
                }
            }, 300);

        } else {
            // When not visible, the marked flag is re-read from the bookmark store and the icon is
            // refreshed. The list is then reloaded, keeping the saved sort.
            spaceType.setMarked(BookMarkService.getInstance().containsType(BookMarkType.collab));
            if (actionLayoutManager3 != null) {
                actionLayoutManager3.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
            }
            loadData(true,false);
        }
    }

    @Override
    protected void loadData(final boolean isFirstPage, final boolean resetSort) {
        new FolderDataObservable() {
            @Override
            public DataTypes.BaseItems loadPage(int page, int pageSize) {
                DataTypes.CollaberItemBundle bundle = NetEngine.request(FileFolderApi.getCollabItemList(page, pageSize)).execute();
                for (BaseItem item : bundle.getItems()) {
                    // Every collab item gets parent folder id 0, whatever the server sent.
                    item.parent_folder_id = 0;
                }
                BookMarkService service = BookMarkService.getInstance();
                List<BookMarkItem> items = service.queryByType(BookMarkType.collab);
                // Only the first collab bookmark entry receives the children count before the list
                // is written back. With no collab bookmark, nothing is stored.
                if (items != null && !items.isEmpty()) {
                    items.get(0).setCollab(new BookMarkItem.Data(bundle.children_count));
                    service.replace(items);
                }
                // Set on the loading thread. It is the value the delayed updateCollabNum in
                // onLoadData reads.
                CollabFolderFragment.this.spaceType.setItemCount(bundle.children_count);
                FileFolderService.getInstance().updateCollabInternalCache(bundle.getItems());
                return bundle;
            }

            @Override
            public List<? extends BaseItem> getCachedItems() {
                // The local copy that updateCollabInternalCache refreshes on each successful page
                // load.
                return FileFolderService.getInstance().getCollaberInternalFolder();
            }
        }.observeItems(isFirstPage, resetSort)
                .map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {

                    private List<? extends BaseItem> sortItems(List<? extends BaseItem> items) {
                        BaseItemSort order;
                        UserInfo userInfo = AppDataCache.getUserInfo();
                        // With the new collab view, a reset starts from the most recently opened order
                        if(resetSort && userInfo.getEnterprise()!=null && userInfo.getEnterprise().is_new_collab_view_enabled){
                            // For example, with resetSort true and the new view enabled, the order
                            // becomes open-time descending. It is also saved, so later loads with
                            // resetSort false keep it until the user picks another order.
                            order = BaseItemSort.create(Sort.Type.open,Sort.Order.desc);
                            SettingProvider.saveFileSort(order, SpaceType.Type.collab_space);
                        }else if(userInfo.getEnterprise()!=null && userInfo.getEnterprise().is_new_collab_view_enabled){
                            order = SettingProvider.getFileSort(SpaceType.Type.collab_space);
                        }else{
                            // Without the new view, the general file sort applies, which is the
                            // same key the sort dialog saves to in that mode.
                            order = SettingProvider.getFileSort();
                        }
                        // Sorts the given list and returns that same list, so the map step creates
                        // no new list object.
                        CollectionUtils.sortList(items, order);
                        return items;
                    }

                    @Override
                    public List<? extends BaseItem> apply(List<? extends BaseItem> items) {
                        return sortItems(items);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(CustomScheduler.create(this))
                .subscribe(new SimpleObserver() {

                    // Not an override. onNext casts the untyped value to a list and routes it
                    // here, where the adapter is reset and then the loader is stopped.
                    public void handleItems(List<? extends BaseItem> list) {
                        super.onNext(list);
                        getAdapter().resetItems(list, false);
                        stopLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, the fragment's own exception handler takes
                        // over. The loader is not stopped in this path.
                        super.onError(e);
                        CollabFolderFragment.this.handleException(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleItems((List<? extends BaseItem>) o);
                    }
                });
    }

    @Override
    public MenuItemBean[] getMenuItems(List<BaseItem> selectedItems) {
        // The menu depends on the collab spaceLocation and on the current selection.
        return eventProcesser.createMenuItems(spaceLocation, selectedItems);
    }


    @Override
    public void onBookMarkChanged(final IBookMarkBean item, boolean newStatus) {
        // The change is applied through runOnUiThread. Item beans refresh their own row, and any
        // other bean only refreshes the mark icon from spaceType's flag.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item instanceof BaseItem) {
                    adapter.updateItem((BaseItem) item);
                } else {
                    if (actionLayoutManager3 != null) {
                        actionLayoutManager3.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
                    }
                }
            }
        });

    }


    @Override
    public void setSelectMode(boolean isSelectMode) {
        // Entering or leaving select mode simply rebuilds the action bar from the stored manager.
        onActionLayoutCreated(actionLayoutManager3);
    }


    /**
     * Assigned in onCreate. Every listener set up in addDelegates, and getMenuItems, call it, so
     * it must not be used before then.
     */
    ItemEventProcesser eventProcesser;

    public ItemEventProcesser getEventProcesser() {
        return eventProcesser;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The marked flag is read from the bookmark store before anything builds the action bar
        // from it.
        spaceType.setMarked(BookMarkService.getInstance().containsType(BookMarkType.collab));
        // Wiring order matters: the presenter and the copy/move processor are attached before
        // handleCreatedFile, so the arguments are handled by a fully set-up processor.
        eventProcesser = new ItemEventProcesser(this, this);
        this.bookMarkPresenter = new BookMarkPresenter(this, this);
        eventProcesser.setBookMarkPresenter(bookMarkPresenter);
        copyMoveEventProcessor = new ItemCopyMoveEventProcessor(this);
        eventProcesser.setCopyMoveProcessor(copyMoveEventProcessor);
        eventProcesser.handleCreatedFile(getArguments());
    }

    @Override
    public void onStop() {
        // Only defers to the superclass; this class adds no stop behaviour.
        super.onStop();
    }

    @Override
    public void notifySelectionChanged() {
        // A selection change rebuilds the action bar in the same way as a select-mode change.
        onActionLayoutCreated(actionLayoutManager3);
    }
}
