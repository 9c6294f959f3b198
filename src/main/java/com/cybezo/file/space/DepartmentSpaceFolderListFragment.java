/*
 * Shows one department's sub-departments and root files in a list. The adapter receives
 * departments and items separately and assembles the rows in buildList. Data moves from onLoadData
 * or pull-to-refresh into reload, which runs two blocking network calls on an IO thread. On the
 * main thread, showItems then sorts the items by the saved department-space sort and rebuilds the
 * list. Row clicks and menus go to router services, the bookmark presenter, or the item event
 * processor that onCreate builds. When the parent fragment implements the multi-select interface,
 * onAttach registers this fragment as its menu view and createView attaches the adapter, so the
 * selection menu callbacks at the end come from that parent's presenter.
 */
package com.cybezo.file.space;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.DepartmentApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.file.space.adapter.DepartmentChildrenAndFoldersAdapter;
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * A department space's files tab: its sub-departments, then the folders and files at its root.
 */
public class DepartmentSpaceFolderListFragment extends BaseFragment implements IItemEventUpdate, IBookMarkView, IMultiSelectMenuView<BaseItem> {
    /**
     * Read from the "department" argument in onCreate. The same object drives the network
     * requests, the search location, routing, previews and the selection menu.
     */
    protected Department department;
    /**
     * Created in onCreate. It handles preview, open, swipe menu actions, deletion and copy/move
     * for items, and turns sort menu choices into comparators.
     */
    ItemEventProcesser eventProcesser;
    /**
     * The same instance is given to eventProcesser and used directly for swipe menu actions on
     * department rows.
     */
    BookMarkPresenter bookMarkPresenter;
    /**
     * Null unless the parent fragment implements MultiSelectManageInterface; every use below
     * checks for null first.
     */
    MultiSelectManageInterface<BaseItem> multiSelectManager;
    CustomRefreshLayout refreshLayout;
    PageContainer pageContainer;
    DepartmentChildrenAndFoldersAdapter adapter;
    /**
     * The last list delivered by reload. It is null until the first successful load and is sorted
     * in place by showItems.
     */
    List<BaseItem> items;

    @Override
    protected String getPageTitle() {
        return DepartmentSpaceFolderListFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before createView, which together with createItemDelegate reads multiSelectManager
        // to attach the adapter and the selection presenter.
        if (getParentFragment() instanceof MultiSelectManageInterface) {
            multiSelectManager = (MultiSelectManageInterface<BaseItem>) getParentFragment();
            multiSelectManager.getMultiSelectPresenter().setMenuView(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; a missing bundle throws here, and
        // a missing key leaves department null for every later use.
        department = (Department) getArguments().getSerializable("department");
        eventProcesser = new ItemEventProcesser(this, this);
        // The presenter is also kept in a field so department rows can reach it without going
        // through eventProcesser.
        eventProcesser.setBookMarkPresenter(bookMarkPresenter = new BookMarkPresenter(this, this));
        eventProcesser.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(this));
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        pageContainer = (PageContainer) view.findViewById(R.id.page_content);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // Delegates are registered in this order: search bar, sub-department, divider, then file
        // and folder rows.
        adapter = new DepartmentChildrenAndFoldersAdapter(getContext());
        adapter.addDelegate(createSearchDelegate());
        adapter.addDelegate(createDepartmentDelegate());
        adapter.addDelegate(new DividerElementDelegate(getContext()));
        adapter.addDelegate(createItemDelegate());
        recyclerView.setAdapter(adapter);
        // The page container is bound to the adapter, and the blank page set next is what it shows
        // for a folder with nothing in it.
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.blank_folder)));
        // Multi-select works only when onAttach found a managing parent; that parent's presenter
        // then tracks this adapter's rows.
        if (multiSelectManager != null) {
            multiSelectManager.getMultiSelectPresenter().attachAdapter(adapter);
        }
        return view;
    }

    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                // Opens search limited to this department through the router, passing it as a
                // SpaceLocation together with the space-folder search action.
                ARouter.getInstance().build("/search/activity/SearchActivity")
                        .withSerializable("spaceLocation", new SpaceLocation(department))
                        .withAction("fangcloud.action.search.folder.space")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                        .navigation(getContext());
            }
        });
        delegate.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort setting is keyed by space type, not by department, so one choice
                // applies to every department space and preselects the dialog.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).showSortDialog(SettingProvider.getFileSort(SpaceType.Type.department_space));
                dialog.show(baseActivity, "sortDialog");
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                        // Entries are told apart by visible text for multi-select and by type for
                        // sort choices; a multi-select entry with no manager falls through to the
                        // type check.
                        if (getString(R.string.multiple_select).equals(menuItem.text) && multiSelectManager != null) {
                            multiSelectManager.getMultiSelectPresenter().setMultiSelectMode(true);
                        } else if (MenuItemBean.MenuType.check.equals(menuItem.type)) {
                            // Saving the new sort and calling showItems re-sorts the cached items
                            // locally without another request.
                            SettingProvider.saveFileSort(eventProcesser.getSortFromMenuItem(menuItem), SpaceType.Type.department_space);
                            showItems();
                        }
                    }
                });
            }
        });
        return delegate;
    }

    protected DepartmentSpaceItemDelegate createDepartmentDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getContext());
        // Tapping a sub-department navigates into it through the file router service, which is
        // looked up by its path.
        delegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department child, int position) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoDepartment(DepartmentSpaceFolderListFragment.this, child, true);
            }
        });
        delegate.setMenuClickListener(new OnSwipeMenuClickListener<Department>() {
            @Override
            public void onMenuClick(View view, String menuText, Department child, int position) {
                // The swipe menu text on a department row is handed to the bookmark presenter,
                // which decides the action.
                bookMarkPresenter.handleMenuAction(child, menuText);
            }
        });
        return delegate;
    }

    protected ListAdapterDelegate<BaseItem> createItemDelegate() {
        FileItemDelegate delegate = new FileItemDelegate(getContext());
        if (multiSelectManager != null) {
            // Giving the delegate the selection presenter lets file and folder rows take part in
            // multi-select.
            delegate.setMultiSelectPresenter(multiSelectManager.getMultiSelectPresenter());
        }
        delegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // Folders open as a folder detail page through the router. Every other item must
                // be a FileItem, because it is cast before preview.
                if (item instanceof FolderItem) {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(DepartmentSpaceFolderListFragment.this, (FolderItem) item, "", new Bundle(), true);
                } else {
                    // Preview receives the database type derived from this department's SpaceType.
                    eventProcesser.previewFile((FileItem) item, new SpaceType(department).getDbType());
                }
            }
        });
        // A second, separate listener passes the item to eventProcesser.openItem; FileItemDelegate
        // decides which of the two listeners fires.
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                eventProcesser.openItem(item);
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View view, String menuText, BaseItem item, int position) {
                eventProcesser.handleMenuAction(item, menuText);
            }
        });
        return delegate;
    }

    public boolean isSelectionEnabled() {
        return false;
    }

    public ItemEventProcesser getEventProcesser() {
        return eventProcesser;
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoadData(firstLoad, savedInstanceState);
        // The loading page is shown only on the first load; later loads show only the
        // pull-to-refresh spinner, if it is running.
        if (firstLoad) {
            pageContainer.setIsLoading(true);
        }
        reload();
    }

    /**
     * Loads the sub-departments and the root items of the department from the server.
     */
    public void reload() {
        // Both requests run synchronously inside map on an IO thread. The department info comes
        // first, and its children go straight to the adapter; the item list is fetched next. A
        // failure in either call skips onNext and goes to onError. The departments are only shown
        // when showItems later calls buildList.
        Observable.just(department).map(new Function<Department, List<BaseItem>>() {
            @Override
            public List<BaseItem> apply(Department d) {
                DataTypes.DepartmentInfoBundle info = NetEngine.request(DepartmentApi.getDepartmentInfo(d.getId(), true)).execute();
                adapter.setDepartments(info.department.getChildren());
                // A single request fetches the root list for this department's id and network
                // space type; no further pages are requested.
                DataTypes.FolderItemBundle bundle = NetEngine.request(FileFolderApi.getFolderFileList(0, new SpaceType(d).getNetType(), d.getId(), 1, 2000)).execute();
                return bundle.getItems();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<BaseItem>>() {
            @Override
            public void onNext(List<BaseItem> result) {
                // Stored so that a later sort change can re-sort without reloading.
                items = result;
                showItems();
            }

            @Override
            public void onError(Throwable e) {
                // On failure both spinners are cleared before the shared handleException reports
                // the error; items keeps its previous value.
                refreshLayout.setRefreshing(false);
                pageContainer.setIsLoading(false);
                handleException(e);
            }
        });
    }

    /**
     * Shared end point for loads and sort changes. It stops both spinners, sorts items in place
     * with the saved department-space comparator, hands them to the adapter and rebuilds the rows.
     * A null items, before any successful load, reaches the adapter unsorted.
     */
    final void showItems() {
        refreshLayout.setRefreshing(false);
        pageContainer.setIsLoading(false);
        if (items != null) {
            Collections.sort(items, SettingProvider.getFileSort(SpaceType.Type.department_space));
        }
        adapter.setItems(items);
        adapter.buildList();
    }

    @Override
    public void onItemsAdded(BaseItem... added) {
        // Posted to the UI thread so the adapter is only changed there. Added items are appended
        // as they are, without sorting or reloading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : added) {
                    adapter.addItem(item);
                }
            }
        });
    }

    @Override
    public void onItemsRemoved(BaseItem... removed) {
        // Removals and updates both trigger a full reload from the server instead of patching the
        // adapter.
        reload();
    }

    @Override
    public void onItemsUpdated(BaseItem... updated) {
        reload();
    }

    @Override
    public void onBookMarkChanged(final IBookMarkBean bean, boolean isMarked) {
        // A bookmark change redraws every row on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public MenuItemBean[] getMenuItems(List<BaseItem> selectedItems) {
        // The available selection actions depend on this department's location and on the selected
        // items.
        return eventProcesser.createMenuItems(new SpaceLocation(department), selectedItems);
    }

    @Override
    public void onMultiSelectMenuClick(MenuItemBean menuItem, List<BaseItem> selectedItems) {
        // Actions are matched by comparing the menu text with localized strings. Copy first goes
        // through a child permission check, move starts the copy/move flow directly, and any other
        // text does nothing.
        if (getString(R.string.delete).equals(menuItem.text)) {
            eventProcesser.confirmDeleteItems(selectedItems);
        } else if (getString(R.string.copy).equals(menuItem.text)) {
            ItemCopyMoveEventProcessor.checkChildPermissions(this, selectedItems);
        } else if (getString(R.string.move).equals(menuItem.text)) {
            ItemCopyMoveEventProcessor.startCopyMove(this, selectedItems);
        }
    }
}
