/*
 * Runs a keyword search inside the space given by the "spaceLocation" argument and shows the
 * results as file/folder, department and external coactor rows. search() hands the keyword to the
 * search core; its requestPage picks a SearchRequestManager call by space kind and carries a
 * server uuid from page to page, then onPageLoaded toggles the empty state. Presenters built in
 * onCreate route menu actions, previews, bookmarks and offline downloads. Their callbacks find the
 * affected row by matching SearchItem.item and refresh or remove it. onCreate must run before any
 * page request, because requestPage reads spaceLocation.
 */
package com.cybezo.file.search

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.api.LogApi
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.baseutils.SpannableHelper
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.common.swipedelegate.SwipeViewHolder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.difflist.DelegateViewBindFilter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.ext.utils.CollectionUtils
import com.cybezo.file.bookmark.BookMarkPresenter
import com.cybezo.file.bookmark.view.IBookMarkView
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor
import com.cybezo.file.folderlist.callback.IItemEventUpdate
import com.cybezo.file.folderlist.home.ExternalCoactorItemDelegate
import com.cybezo.file.folderlist.offline.IOfflineEventView
import com.cybezo.file.folderlist.offline.OfflineEventPresenter
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2
import com.cybezo.model.DataTypes
import com.cybezo.model.bookmark.IBookMarkBean
import com.cybezo.model.department.Department
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.item.SearchItem
import com.cybezo.model.searchItem.ISearchResult
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.transfer.NewOfflineItem
import com.cybezo.net.scene.NetEngine
import com.cybezo.net.scene.target.SimpleNetCallBack
import com.cybezo.service.file.IFolderListService
import com.cybezo.service.search.BaseSearchableAdapter
import com.cybezo.service.search.ISearchPageInterface
import com.cybezo.service.search.SearchRequestManager
import com.cybezo.service.search.common.BaseSearchCore
import com.cybezo.service.search.common.SearchBaseFragment

class SpaceSearchFragment : SearchBaseFragment(), IBookMarkView, IItemEventUpdate, IOfflineEventView, ISearchPageInterface {
    /**
     * Handles item menus, previews and menu actions. It is built in onCreate and given a copy/move
     * processor and the offline presenter there.
     */
    private lateinit var itemEventProcesser: RedirectorItemEventPresenter
    /**
     * Every menu click tries this presenter first; only when it returns false does
     * itemEventProcesser get the action.
     */
    lateinit var bookMarkPresenter: BookMarkPresenter
    private lateinit var offlineEventPresenter: OfflineEventPresenter
    /**
     * Read from the fragment arguments in onCreate; requestPage uses it to choose which search
     * endpoint to call.
     */
    private lateinit var spaceLocation: SpaceLocation
    private var uuid: String? = null //翻页时需要带上的搜索uuid, 关键字变化或回到第一页时重置
    /**
     * The keywords of the last page request, compared with the next request's keywords to decide
     * whether uuid must be cleared.
     */
    private var keywords: String? = null

    //自定义的方法
    private fun indexOfItem(item: BaseItem): Int {
        // Linear scan matching by equality of the wrapped item; department and coactor rows are
        // not SearchItem and are skipped.
        for ((index, data) in searchAdapter.items.withIndex()) {
            if (data is SearchItem && data.item == item) {
                return index
            }
        }
        // Not on screen; the offline callbacks then skip the refresh.
        return -1
    }

    /**
     * Logs only once a page has returned a non-empty uuid. The zero-based adapter position is sent
     * one-based, so position 3 is logged as 4. The request is enqueued and its result ignored.
     */
    fun logSearchClick(itemFrom: String, position: Int, typedId: String) {
        uuid?.takeIf { !it.isEmpty() }?.let {
            val map = HashMap<String, Any>()
            map["item_from"] = itemFrom
            map["item_position"] = position + 1
            NetEngine.request(LogApi.sendLog(it, "search_click", typedId, map)).enqueue(SimpleNetCallBack())
        }

    }

    //接口 方法
    override fun onOfflineCompleted(item: NewOfflineItem) {
        // Each offline callback only redraws the matching file row so its offline state shows;
        // none changes the list itself.
        val index = indexOfItem(item.fileItem)
        if (index >= 0) searchAdapter.notifyItemChanged(index)
    }

    override fun onOfflineFailed(item: NewOfflineItem, e: Exception) {
        val index = indexOfItem(item.fileItem)
        if (index >= 0) searchAdapter.notifyItemChanged(index)
    }

    override fun onOfflineAdded(item: NewOfflineItem) {
        val index = indexOfItem(item.fileItem)
        if (index >= 0) searchAdapter.notifyItemChanged(index)
    }

    override fun onOfflineCancelled(item: NewOfflineItem) {
        val index = indexOfItem(item.fileItem)
        if (index >= 0) searchAdapter.notifyItemChanged(index)
    }

    //父类的方法
    override fun setupAdapter(adapter: BaseSearchableAdapter<*>) {
        // Registers three delegates, each built with the fragment's context, one per kind of
        // result row.
        with(context) {
            //docs
            adapter.addDelegate(FileSearchItemDelegate(this)
                    .apply {
                        //菜单点击
                        setSwipeMenuClickListener(object : OnSwipeMenuClickListener<SearchItem> {
                            override fun onMenuClick(v: View?, menuName: String?, item: SearchItem, position: Int) {
                                // A menu name that neither presenter handles is silently ignored.
                                if (bookMarkPresenter.handleMenuAction(item.item as IBookMarkBean, menuName)) return
                                if (itemEventProcesser.handleMenuAction(item.item, menuName)) return
                            }
                        })
                        //打开点击
                        setOnItemClickListener(object : ItemClickListener<SearchItem> {
                            override fun onItemClick(v: View?, item: SearchItem, position: Int) {
                                val baseItem = item.item
                                if (baseItem is FolderItem) {
                                    // Folders open in a new folder list, reached through the
                                    // ARouter-resolved service, at a SpaceLocation built from that
                                    // folder.
                                    val service = ARouter.getInstance().build("/folderlist/service/FolderListService").navigation() as IFolderListService
                                    service.gotoFolderList(baseActivity, SpaceLocation(baseItem), "")
                                } else if (baseItem is FileItem) {
                                    itemEventProcesser.previewFileWithOptions(baseItem, null, false, null)
                                }
                                // "tag" when the hit came from highlighted tags, else "search".
                                // Every tapped result is logged, whether it is a folder, a file or
                                // neither.
                                val itemFrom = if (CollectionUtils.isCollectionEmpty(item.highlighted_tags)) "search" else "tag"
                                logSearchClick(itemFrom, position, baseItem.itemTypedId)
                            }
                        })
                        //弹出菜单
                        setItemClickListener(object : ItemClickListener<SearchItem> {
                            override fun onItemClick(v: View?, item: SearchItem, position: Int) {
                                val baseItem = item.item
                                itemEventProcesser.showItemMenu(baseItem, object : MenuItemClickListener {
                                    override fun onMenuItemClick(menuItem: MenuItemBean, v: View?, position: Int) {
                                        if (bookMarkPresenter.handleMenuAction(baseItem as IBookMarkBean, menuItem.text)) return
                                        if (itemEventProcesser.handleMenuAction(baseItem, menuItem.text)) return
                                    }
                                })
                            }
                        })
                    })
            //department
            adapter.addDelegate(DepartmentSpaceItemDelegate(this)
                    .apply {
                        setViewBindFilter(object : DelegateViewBindFilter<Department> {
                            override fun onBindView(department: Department?, position: Int, viewHolder: RecyclerView.ViewHolder) {
                                // Only holders that wrap a DepartmentSpaceHolderV2 get the
                                // highlighted name. An empty hightlight_name leaves the name the
                                // delegate already bound.
                                if (viewHolder is SwipeViewHolder && viewHolder?.wrappedHolder is DepartmentSpaceHolderV2) {
                                    if (!TextUtils.isEmpty(department!!.hightlight_name))
                                        (viewHolder?.wrappedHolder as DepartmentSpaceHolderV2).setNameText(SpannableHelper.parseHighlight(department.hightlight_name))
                                }
                            }
                        })
                        // Click and menu handling for departments live in separate closure classes
                        // that receive this fragment.
                        setOnItemClickListener(SpaceSearchFragmentInitAdapterClosure5(this@SpaceSearchFragment))
                        setMenuClickListener(SpaceSearchFragmentInitAdapterClosure6(this@SpaceSearchFragment))
                    })
            //external coactor
            adapter.addDelegate(ExternalCoactorItemDelegate(this)
                    .apply {
                        setViewBindFilter(SpaceSearchFragmentInitAdapterClosure7)
                        setOnItemClickListener(SpaceSearchFragmentInitAdapterClosure8(this@SpaceSearchFragment))
                        setMenuClickListener(SpaceSearchFragmentInitAdapterClosure9(this@SpaceSearchFragment))
                    })
        }
    }

    override fun search(keyword: String?) {
        // Paging state is reset inside requestPage, not here.
        searchCore.newSearch(keyword)
    }

    override fun onItemsUpdated(vararg updates: BaseItem) {
        with(searchAdapter) {
            val result = items
            for (i in updates) {
                // 读取当前的items, 将items跟SearchItem进行匹配, 从中找到需要更新的item
                val updateItem = result.firstOrNull { it is SearchItem && it.item == i }
                val targetItem = updateItem as? SearchItem ?: continue
                // Swaps in the updated instance so the row binds fresh data, then redraws it on
                // the UI thread.
                targetItem.item = i
                runOnUiThread(SpaceSearchFragmentOnUpdateClosure(this, targetItem))
            }
        }
    }

    override fun canLoadMore(): Boolean {
        // Always true, so the search core may ask for further pages.
        return true
    }

    override fun onBookMarkChanged(bean: IBookMarkBean, mark: Boolean) {
        // Bookmarked file and folder items reuse the item-update path. Departments and external
        // coactors are refreshed through a closure on the UI thread; other bean types are ignored.
        if (bean is BaseItem) {
            onItemsUpdated(bean)
        } else if (bean is Department || bean is DataTypes.ExternalCoactor) {
            runOnUiThread(SpaceSearchFragmentOnBookmarkStateChangedClosure(this, bean))
        }
    }

    override fun onItemsRemoved(vararg deletes: BaseItem) {
        with(searchAdapter) {
            for (i in deletes) {
                val delItem = items.firstOrNull { it is SearchItem && it.item == i }

                (delItem as? SearchItem)?.let {
                    runOnUiThread {
                        // The index is looked up inside the UI-thread block, so earlier removals
                        // that shifted positions are taken into account.
                        removeItem(items.indexOf(it))
                    }
                }
            }
        }
    }

    //搜索结果中不处理新增
    override fun onItemsAdded(vararg inserts: BaseItem) {
    }

    override fun createSearchCore(): BaseSearchCore {
        return object : BaseSearchCore() {
            //父类 方法
            override fun requestPage(keywords: String, page: Int): ISearchResult<*> {
                // Starts a fresh paging session. For example, "a" page 1 clears uuid, the server
                // returns one, "a" page 2 sends it, and then "ab" page 2 clears it again because
                // the keywords changed.
                if (page <= 1 || !TextUtils.equals(this@SpaceSearchFragment.keywords, keywords)) {
                    this@SpaceSearchFragment.uuid = null
                    this@SpaceSearchFragment.keywords = keywords
                }
                //发送搜索行为
                AnalysisManager.trackEvent(this@SpaceSearchFragment.context, EventType.Send_FILE_Search)
                val searchNotBundle: DataTypes.SearchResultBundle
                // The department check comes first; a location that is none of the three kinds
                // searches in a folder with -1 as the folder argument.
                if (spaceLocation.isDepartmentSpace()) {
                    searchNotBundle = SearchRequestManager.searchFilesByKeywordSince(keywords, page, uuid, spaceLocation.departmentId)
                } else if (spaceLocation.isCollabSpace()) {
                    searchNotBundle = SearchRequestManager.searchFilesByKeyword(keywords, page, uuid)
                } else if (spaceLocation.isPersionalSpace()) {
                    searchNotBundle = SearchRequestManager.searchFilesByName(keywords, page, uuid)
                } else {
                    searchNotBundle = SearchRequestManager.searchFilesInFolder(keywords, page, -1, uuid)
                }

                searchNotBundle.keywords = keywords
                // Keeps the uuid from the response so the next page request sends it back.
                uuid = searchNotBundle.uuid

                return searchNotBundle
            }

            //父类 方法
            override fun onPageLoaded(keywords: String, page: Int, count: Int) {
                // Judged from the adapter's total count after the page is added, so the empty view
                // shows only when no page has produced rows.
                setEmptyState(searchAdapter.count == 0)
            }

            //父类 方法
            override fun onSearchError(keywords: String, page: Int, exception: Exception) {
                this@SpaceSearchFragment.handleException(exception)
            }

            //父类 方法
            override fun setLoading(caller: Boolean, pageManager: Boolean) {
                // Shows loading only when neither flag is set; this override never hides it.
                if (!caller && !pageManager) this@SpaceSearchFragment.setLoading(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // spaceLocation is assigned only when arguments exist and hold it; without it requestPage
        // cannot run.
        arguments?.let {
            spaceLocation = it.getSerializable("spaceLocation") as SpaceLocation
        }

        itemEventProcesser = RedirectorItemEventPresenter(this as BasePageInterface, this)
        itemEventProcesser.setCopyMoveProcessor(ItemCopyMoveEventProcessor(this as BasePageInterface))

        // Built before being handed to itemEventProcesser so item actions can start offline
        // downloads through it.
        offlineEventPresenter = OfflineEventPresenter(this as BasePageInterface, this)
        itemEventProcesser.setOfflinePresenter(offlineEventPresenter)
        // Watching is keyed by pageTitle; onDestroy cancels with the same key.
        offlineEventPresenter.watchOffline(pageTitle)

        bookMarkPresenter = BookMarkPresenter(this as BasePageInterface, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the offline watch started in onCreate, so destroyed fragments get no more offline
        // callbacks.
        offlineEventPresenter.cancelOffline(pageTitle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
