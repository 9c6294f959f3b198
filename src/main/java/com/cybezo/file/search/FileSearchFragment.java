/*
 * Runs a file search page. Inside a folder it searches only that folder's files; at the top level
 * it also puts matching departments, external enterprises and users ahead of the file hits in one
 * list. setupAdapter registers three row delegates. Row clicks open a folder list through a
 * router-provided service or preview a file, and swipe menus go to the bookmark presenter first.
 * The anonymous search core's requestPage keeps keywords and searchId between pages, so later
 * pages and click logs reuse the server's session id. Presenters built in onCreate report offline,
 * bookmark and item changes back here, and the fragment maps each change to an adapter row and
 * redraws it.
 */
package com.cybezo.file.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.LogApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.home.ExternalCoactorItemDelegate;
import com.cybezo.file.folderlist.home.ExternalCoactorItemHolderV2;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.user.User;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.target.SimpleNetCallBack;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.SearchRequestManager;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSearchFragment extends SearchBaseFragment implements IBookMarkView, IItemEventUpdate, IOfflineEventView, ISearchPageInterface {
    /**
     * Read from the "spaceLocation" argument in onCreate. When it is null, or its folder id is
     * zero or less, the search is not scoped to a folder, and department and coactor results are
     * added.
     */
    private SpaceLocation spaceLocation;

    /**
     * Created in onCreate with copy/move and offline processors attached. It handles file
     * previews, menu actions it recognises, and forwarded activity results.
     */
    RedirectorItemEventPresenter redirectorPresenter;

    /**
     * Also handed to redirectorPresenter. Watching starts in onCreate under the page title and is
     * cancelled under the same title in onDestroy.
     */
    private OfflineEventPresenter offlineEventPresenter;

    BookMarkPresenter bookMarkPresenter;

    /**
     * Search text of the current session, compared with each requested text to decide whether the
     * session id must be dropped.
     */
    String keywords;

    /**
     * Server session id, taken from each file result bundle's uuid. It is sent with the next page
     * request and with every click log.
     */
    String searchId;

    /**
     * Logs a "search_click" event tagged with the session id, and does nothing until some search
     * has returned an id. Positions are sent one-based, so adapter row 0 is logged as
     * item_position 1.
     */
    private void logSearchClick(String itemFrom, int position, String itemTypedId) {
        if (TextUtils.isEmpty(searchId)) {
            return;
        }
        Map<String, Object> property = new HashMap<>();
        property.put("item_from", itemFrom);
        property.put("item_position", position + 1);


        NetEngine
                .request(LogApi.sendLog(searchId, "search_click", itemTypedId, property))
                .enqueue(new SimpleNetCallBack());
    }

    /**
     * Scans adapter rows in order for the SearchItem whose wrapped item equals the given one, and
     * returns its position or -1. Department and coactor rows are not SearchItems and are skipped.
     */
    public int indexOfItem(BaseItem item) {
        List list = getSearchAdapter().getItems();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof SearchItem && ((SearchItem) o).getItem().equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each of the three delegates opens its destination on click and logs the click with a source
     * label. Its swipe menu offers the action to the bookmark presenter before anything else.
     */
    @Override
    protected void setupAdapter(@NonNull BaseSearchableAdapter adapter) {
        Context context = getContext();
        FileSearchItemDelegate searchItemDelegate = new FileSearchItemDelegate(context);
        searchItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<SearchItem>() {
            @Override
            public void onMenuClick(View view, String menuText, SearchItem searchItem, int position) {
                // The bookmark presenter gets the first chance at the action; the redirector sees
                // only actions the bookmark presenter did not consume.
                if (bookMarkPresenter.handleMenuAction(searchItem.getItem(), menuText)) {
                    return;
                }
                if (redirectorPresenter.handleMenuAction(searchItem.getItem(), menuText)) {
                    return;
                }
            }
        });
        searchItemDelegate.setOnItemClickListener(new ItemClickListener<SearchItem>() {
            @Override
            public void onItemClick(View view, SearchItem item, int position) {
                BaseItem baseItem = item.getItem();
                // Folders open a folder list for that folder, and files open a preview with
                // default options. Any other item type is only logged.
                if (baseItem instanceof FolderItem) {
                    ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation()).gotoFolderList(getBaseActivity(), new SpaceLocation((FolderItem) baseItem), "");
                } else if (baseItem instanceof FileItem) {
                    redirectorPresenter.previewFileWithOptions((FileItem) baseItem, null, false, null);
                }
                // Rows that matched through highlighted tags are logged with "tag" as their
                // source, all others with "search".
                String itemFrom = CollectionUtils.isCollectionEmpty(item.highlighted_tags) ? "search" : "tag";
                logSearchClick(itemFrom, position, baseItem.getItemTypedId());
            }
        });
        searchItemDelegate.setViewBindFilter(new FileSearchFragmentClosure4(this));
        adapter.addDelegate(searchItemDelegate);

        DepartmentSpaceItemDelegate departmentSpaceItemDelegate = new DepartmentSpaceItemDelegate(context);
        departmentSpaceItemDelegate.setViewBindFilter(new DelegateViewBindFilter<Department>() {
            @Override
            public void onBindView(Department department, int position, @NonNull RecyclerView.ViewHolder viewHolder) {
                // The name is replaced only when the row is a swipe holder wrapping the V2
                // department holder and the server sent a highlighted name. Otherwise the
                // delegate's normal binding stays.
                if (viewHolder instanceof SwipeViewHolder) {
                    SwipeViewHolder swipeViewHolder = (SwipeViewHolder) viewHolder;
                    if (swipeViewHolder.wrappedHolder instanceof DepartmentSpaceHolderV2
                            && !TextUtils.isEmpty(department.hightlight_name)) {
                        DepartmentSpaceHolderV2 holder = (DepartmentSpaceHolderV2) swipeViewHolder.wrappedHolder;
                        holder.setNameText(SpannableHelper.parseHighlight(department.hightlight_name));
                    }
                }
            }
        });
        departmentSpaceItemDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation()).gotoFolderList(getBaseActivity(), new SpaceLocation(department), "");
                // Department clicks are logged with the id prefixed by "department_".
                logSearchClick("department", position, "department_" + department.getId());
            }
        });
        departmentSpaceItemDelegate.setMenuClickListener(new OnSwipeMenuClickListener<Department>() {
            @Override
            public void onMenuClick(View view, String menuText, Department fileItem, int position) {
                if (bookMarkPresenter.handleMenuAction(fileItem, menuText)) {
                    return;
                }
            }
        });
        adapter.addDelegate(departmentSpaceItemDelegate);

        ExternalCoactorItemDelegate delegate = new ExternalCoactorItemDelegate(context);
        delegate.setViewBindFilter(new DelegateViewBindFilter<DataTypes.ExternalCoactor>() {
            @Override
            public void onBindView(DataTypes.ExternalCoactor externalCoactor, int position, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof SwipeViewHolder) {
                    SwipeViewHolder swipeViewHolder = (SwipeViewHolder) viewHolder;
                    if (swipeViewHolder.wrappedHolder instanceof ExternalCoactorItemHolderV2) {

                        // The enterprise is checked first; a coactor built from a user has a null
                        // enterprise and reaches the user branch. An empty highlighted name leaves
                        // the default text in place.
                        if (externalCoactor.enterprise != null) {
                            if (TextUtils.isEmpty(externalCoactor.enterprise.hightlight_name)) {
                                return;
                            }
                            ExternalCoactorItemHolderV2 holder = (ExternalCoactorItemHolderV2) swipeViewHolder.wrappedHolder;
                            holder.setDepartName(SpannableHelper.parseHighlight(externalCoactor.enterprise.hightlight_name));
                        } else if (externalCoactor.user != null) {
                            if (TextUtils.isEmpty(externalCoactor.user.hightlight_name)) {
                                return;
                            }
                            ExternalCoactorItemHolderV2 holder = (ExternalCoactorItemHolderV2) swipeViewHolder.wrappedHolder;
                            holder.setDepartName(SpannableHelper.parseHighlight(externalCoactor.user.hightlight_name));
                        }

                    }
                }
            }
        });
        delegate.setOnItemClickListener(new ItemClickListener<DataTypes.ExternalCoactor>() {
            @Override
            public void onItemClick(View view, DataTypes.ExternalCoactor coactor, int position) {
                // The coactor is wrapped in a SpaceType so the folder list can open that coactor's
                // space.
                final SpaceLocation spaceLocation = new SpaceLocation(new SpaceType(coactor));
                ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation()).gotoFolderList(getBaseActivity(), spaceLocation, "");
                // Coactor clicks use the same "department" source and "department_" id prefix as
                // department rows.
                logSearchClick("department", position, "department_" + coactor.getId());
            }
        });
        delegate.setMenuClickListener(new OnSwipeMenuClickListener<DataTypes.ExternalCoactor>() {
            @Override
            public void onMenuClick(View view, String menuText, DataTypes.ExternalCoactor fileItem, int position) {
                // Coactor rows support only bookmark menu actions; any other action is ignored.
                if (bookMarkPresenter.handleMenuAction(fileItem, menuText)) {

                }
            }
        });
        adapter.addDelegate(delegate);
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {


            @Override
            protected ISearchResult requestPage(String searchText, int pageNumber) {
                // A first page or a changed keyword starts a new search session
                if (pageNumber <= 1 || !TextUtils.equals(keywords, searchText)) {
                    // Clearing the id starts a new server session. For example, page 2 of "report"
                    // after page 1 of "report" keeps the id, but page 2 of "reports" drops it.
                    searchId = null;
                    keywords = searchText;
                }
                AnalysisManager.trackEvent(getContext(), EventType.Send_FILE_Search);
                // The folder id is -1 when there is no location. The current session id is sent so
                // the server can continue the same result set.
                DataTypes.SearchResultBundle result = SearchRequestManager.searchFilesInFolder(searchText, pageNumber, getCurrentFolderId(), searchId);
                result.keywords = searchText;
                DataTypes.SearchResultBundle bundle = result;
                // Saved so the next page request and later click logs carry this session's id.
                searchId = bundle.uuid;
                // Only unscoped searches add departments and coactors, searched by text alone with
                // no page number. The combined list carries the file bundle's page count and
                // number, so paging still follows the file search.
                if (!hasFolder()) {
                    DataTypes.DepartmentSearchBundle departmentSearchBundle = SearchRequestManager.searchDepartments(searchText);
                    List list = new ArrayList();
                    if (departmentSearchBundle != null) {
                        if (departmentSearchBundle.departments != null) {
                            list.addAll(departmentSearchBundle.departments);
                        }
                        if (departmentSearchBundle.enterprises != null) {
                            for (Enterprise coactor : departmentSearchBundle.enterprises) {
                                // Enterprises and users are wrapped in the same coactor type so
                                // one delegate can render both; each wrapper has exactly one
                                // non-null side.
                                list.add(new DataTypes.ExternalCoactor(coactor, null));
                            }
                        }
                        if (departmentSearchBundle.users != null) {
                            for (User coactor : departmentSearchBundle.users) {
                                list.add(new DataTypes.ExternalCoactor(null, coactor));
                            }
                        }
                    }
                    if (bundle.items != null) {
                        // File hits are appended after departments, enterprises and users, in that
                        // order.
                        list.addAll(bundle.items);
                    }
                    SimpleSearchResult result1 = new SimpleSearchResult(searchText, list);
                    result1.setPageCount(bundle.pageCount());
                    result1.setPageNumber(bundle.pageNumber());
                    return result1;
                }
                // Folder-scoped searches return the file bundle as it is.
                return bundle;
            }


            @Override
            protected void onSearchError(String searchText, int pageNumber, Exception e) {
                // Search failures are passed to the fragment's shared exception handling.
                handleException(e);
            }

            @Override
            protected void onPageLoaded(String searchText, int pageNumber, int pageCount) {
                // The empty state follows the adapter's total count after each page, so rows kept
                // from earlier pages prevent it.
                setEmptyState(getAdapter().getCount() == 0 ? true : false);
            }

            @Override
            protected void setLoading(boolean needCallBack, boolean onAddLoadMoreListener) {
                // The fragment-level loading indicator is shown only when both flags are false.
                // Otherwise this override leaves the indicator unchanged.
                if (!needCallBack && !onAddLoadMoreListener) {
                    FileSearchFragment.this.setLoading(true);
                }
            }
        };
    }

    @Override
    protected boolean canLoadMore() {
        // Always true, so this fragment places no limit of its own on loading more pages.
        return true;
    }

    /**
     * True only for a location with a positive folder id; folder id 0 counts as unscoped.
     */
    protected boolean hasFolder() {
        return spaceLocation != null && spaceLocation.getFolderId() > 0;
    }

    /**
     * Returns -1 without a location. With one, it returns the stored folder id, which can be zero
     * or less even though hasFolder then reports false.
     */
    protected long getCurrentFolderId() {
        if (spaceLocation != null) {
            return spaceLocation.getFolderId();
        }
        return -1;
    }

    @Override
    public void search(String key) {
        // Every new query goes through the search core, which resets paging and calls requestPage.
        getSearchCore().newSearch(key);
    }

    @Override
    public void onOfflineAdded(NewOfflineItem offlineItem) {
        // Each offline callback redraws only the row of the affected file so its offline state
        // updates. Files not in the current results are ignored.
        int i = indexOfItem(offlineItem.fileItem);
        if (i >= 0) {
            getSearchAdapter().notifyItemChanged(i);
        }
    }

    @Override
    public void onOfflineFailed(NewOfflineItem offlineItem, Exception e) {
        int i = indexOfItem(offlineItem.fileItem);
        if (i >= 0) {
            getSearchAdapter().notifyItemChanged(i);
        }
    }

    @Override
    public void onOfflineCompleted(NewOfflineItem offlineItem) {
        int i = indexOfItem(offlineItem.fileItem);
        if (i >= 0) {
            getSearchAdapter().notifyItemChanged(i);
        }
    }

    @Override
    public void onOfflineCancelled(NewOfflineItem offlineItem) {
        int i = indexOfItem(offlineItem.fileItem);
        if (i >= 0) {
            getSearchAdapter().notifyItemChanged(i);
        }

    }

    @Override
    public void onItemsRemoved(BaseItem... baseItems) {
        // For each removed item, the matching row is looked up here, and the adapter change for
        // that row is posted to the UI thread.
        BaseSearchableAdapter adapter = getSearchAdapter();
        for (BaseItem baseItem : baseItems) {
            SearchItem entities = FilterList.findFirst(adapter.getItems(), new FileSearchFragmentClosure13(this, baseItem));
            runOnUiThread(new FileSearchFragmentClosure14(this, adapter, entities));
        }
    }

    /**
     * Added items are ignored, so new files never join the current results.
     */
    @Override
    public void onItemsAdded(BaseItem... baseItems) {

    }

    @Override
    public void onItemsUpdated(BaseItem... baseItems) {
        BaseSearchableAdapter adapter = getSearchAdapter();
        List entityList = adapter.getItems();
        for (BaseItem baseItem : baseItems) {
            // The wrapped item is replaced in place so the row shows the new data, and a redraw is
            // posted to the UI thread. Items not in the results are skipped.
            SearchItem entities = FilterList.findFirst(entityList, new FileSearchFragmentClosure11(this, baseItem));
            if (entities != null) {
                entities.setItem(baseItem);
                runOnUiThread(new FileSearchFragmentClosure12(this, adapter, entities));
            }
        }
    }


    @Override
    public void onBookMarkChanged(final IBookMarkBean bean, boolean mark) {
        // Bookmarked file items reuse the update path. Departments and coactors are rows
        // themselves, so they are found by equality and redrawn on the UI thread.
        if (bean instanceof BaseItem) {
            onItemsUpdated((BaseItem) bean);
        } else if (bean instanceof Department || bean instanceof DataTypes.ExternalCoactor) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseSearchableAdapter adapter = getSearchAdapter();
                    int index = adapter.getItems().indexOf(bean);
                    if (index >= 0) {
                        adapter.notifyItemChanged(index);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The scope must be set before any search runs, because requestPage reads it through
            // getCurrentFolderId and hasFolder.
            spaceLocation = (SpaceLocation) bundle.getSerializable("spaceLocation");
        }
        redirectorPresenter = new RedirectorItemEventPresenter(this, this);
        redirectorPresenter.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(this));
        // The assignment inside the argument keeps the same presenter in the field, so onDestroy
        // can cancel the watch it starts here.
        redirectorPresenter.setOfflinePresenter(offlineEventPresenter = new OfflineEventPresenter(this, this));
        offlineEventPresenter.watchOffline(getPageTitle());
        bookMarkPresenter = new BookMarkPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the page title as the key, matching the watchOffline call in onCreate.
        offlineEventPresenter.cancelOffline(getPageTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after the base class handles them, so screens started by the
        // redirector, such as previews or copy/move targets, report back to it.
        redirectorPresenter.onActivityResult(requestCode, resultCode, data);
    }

}
