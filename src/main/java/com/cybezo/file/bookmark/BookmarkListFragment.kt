/*
 * Shows the quick-access list: a fixed header of two dividers, a recent-use entry and a title,
 * followed by the bookmark items supplied by BookmarkViewModel. onCreate gets the view model and
 * the scan presenter, then createView inflates the layout and bindView wires the views, the
 * per-type delegates and three view-model streams. The bookmarks stream rebuilds the whole list
 * and diffs it against the previous one, updatedItem replaces a single row in place, and loading
 * switches between the list and the loading page. onLoadData and pull-to-refresh call refreshPage,
 * and bookmark clicks go to the view model and are logged as analytics events.
 */
package com.cybezo.file.bookmark

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.actionbar.actions.Action
import com.cybezo.base.actionbar.actions.ActionButtonContainers
import com.cybezo.base.actionbar.actions.ActionIconBeen
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.common.Blankpage
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.EmptyableListDelegationAdapter
import com.cybezo.base.lifecycle.RxLive
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.base.list.TitleElement
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.file.R
import com.cybezo.file.bookmark.delegate.BookMarkCommonItemDelegate
import com.cybezo.file.bookmark.delegate.BookMarkDepartmentDelegate
import com.cybezo.file.bookmark.delegate.BookMarkExternalCoactorDelegate
import com.cybezo.file.bookmark.delegate.BookMarkFolderFileDelegate
import com.cybezo.file.folderlist.adapters.element.CommonElement
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate
import com.cybezo.file.folderlist.recentlist.RecentUseActivity
import com.cybezo.model.bookmark.BookMarkItem
import com.cybezo.model.bookmark.BookMarkType
import com.cybezo.service.scan.ScanEventPresenter
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.util.ArrayList

class BookmarkListFragment : BaseFragment() {
    lateinit var refreshLayout: CustomRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var pageContainer: PageContainer
    /**
     * Assigned in onCreate; bindView reads it in its listeners and subscriptions, so it must be
     * set before createView runs.
     */
    lateinit var viewModel: BookmarkViewModel

    lateinit var scanEventPresenter: ScanEventPresenter

    /**
     * Holds a mixed list of header elements and BookMarkItem rows, so each delegate below renders
     * only its own element type.
     */
    private lateinit var adapter: EmptyableListDelegationAdapter<Serializable>

    private val swipeMenuClickListener: OnSwipeMenuClickListener<BookMarkItem> = BookmarkListFragmentSwipeMenuClickListenerClosure(this)

    /**
     * One listener is shared by all four bookmark delegates, so every bookmark row click takes
     * this path.
     */
    private val itemClickListener = object : ItemClickListener<BookMarkItem> {
        override fun onItemClick(view: View?, item: BookMarkItem, position: Int) {
            // Clicks that arrive while the fragment is not resumed are dropped, so neither the
            // view model nor analytics sees them.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                return
            }
            viewModel.onItemClick(item, position)
            val context: Context?
            val type: EventType
            // Picks the analytics event by bookmark type: folder and file have their own events,
            // and every other type is logged as a space click.
            when {
                item.isType(BookMarkType.folder) -> {
                    context = this@BookmarkListFragment.context
                    type = EventType.Shortcut_common_use_folder_click
                }
                item.isType(BookMarkType.file) -> {
                    context = this@BookmarkListFragment.context
                    type = EventType.Shortcut_common_use_file_click
                }
                else -> {
                    context = this@BookmarkListFragment.context
                    type = EventType.Shortcut_common_use_space_click
                }
            }
            AnalysisManager.trackEvent(context, type)
        }
    }

    @SuppressLint("CheckResult")
    private fun bindView(view: View) {
        refreshLayout = view.findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        recyclerView = view.findViewById<RecyclerView>(R.id.list)!!
        pageContainer = view.findViewById<PageContainer>(R.id.page_content)!!
        // Differs from the onLoadData calls only in the first argument, which is false here.
        refreshLayout.setOnRefreshListener { viewModel.refreshPage(false, true) }

        recyclerView.addItemDecoration(ListDividerItemDecoration(context))
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A zero change duration means notifyItemChanged from updatedItem swaps the row without an
        // animated cross-fade.
        recyclerView.itemAnimator!!.changeDuration = 0

        adapter = object : EmptyableListDelegationAdapter<Serializable>() {
            /*只有书签项才算非空*/
            override fun isEmpty(): Boolean {
                // The four header entries are always present, so only a BookMarkItem counts as
                // content; with zero bookmarks this returns true.
                for (item in items) {
                    if (item is BookMarkItem) {
                        return false
                    }
                }
                return true
            }
        }
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithSubContent(context, R.drawable.vector_blank_no_mark, getString(R.string.blank_bookmark_content), getString(R.string.blank_bookmark_content_sub)))
        pageContainer.bindAdapter(adapter)

        /*最近列表*/
        val commonAdapterDelegate = CommonElementDelegate(context, R.layout.folder_home_other_item)
        // The recent-use row ignores the clicked element and position, opens RecentUseActivity and
        // logs the entrance event.
        commonAdapterDelegate.setOnItemClickListener(ItemClickListener<CommonElement> { view, element, position ->
            startActivity(Intent(context, RecentUseActivity::class.java))
            AnalysisManager.trackEvent(context, EventType.Shortcut_recent_use_entrance)
        })

        /*快捷访问*/
        val bookmarkCommonAdapterDelegate = BookMarkCommonItemDelegate(context)
        bookmarkCommonAdapterDelegate.setOnItemClickListener(itemClickListener)
        bookmarkCommonAdapterDelegate.setSwipeMenuClickListener(swipeMenuClickListener)

        val bookMarkDepartmentDelegate = BookMarkDepartmentDelegate(context)
        bookMarkDepartmentDelegate.setOnItemClickListener(itemClickListener)
        bookMarkDepartmentDelegate.setSwipeMenuClickListener(swipeMenuClickListener)

        val bookMarkFolderFileDelegate = BookMarkFolderFileDelegate(context)
        bookMarkFolderFileDelegate.setOnItemClickListener(itemClickListener)
        bookMarkFolderFileDelegate.setSwipeMenuClickListener(swipeMenuClickListener)
        // Only the folder/file delegate gets this second listener, which sends its clicks to
        // itemMoreClick instead of onItemClick.
        bookMarkFolderFileDelegate.setItemClickListener(ItemClickListener<BookMarkItem> { view, item, position -> viewModel.itemMoreClick(item, position) })

        val bookMarkExternalCoactorDelegate = BookMarkExternalCoactorDelegate(context)
        bookMarkExternalCoactorDelegate.setOnItemClickListener(itemClickListener)
        bookMarkExternalCoactorDelegate.setSwipeMenuClickListener(swipeMenuClickListener)

        adapter.addDelegate(commonAdapterDelegate)
        adapter.addDelegate(bookmarkCommonAdapterDelegate)
        adapter.addDelegate(bookMarkDepartmentDelegate)
        adapter.addDelegate(bookMarkFolderFileDelegate)
        adapter.addDelegate(bookMarkExternalCoactorDelegate)
        adapter.addDelegate(TitleElementDelegate(context))
        adapter.addDelegate(DividerElementDelegate(context))
        recyclerView.adapter = adapter

        // Each stream is delivered on the main thread because it touches views and the adapter,
        // and RxLive ties the subscription to this fragment.
        viewModel.updatedItem.observe(this).observeOn(AndroidSchedulers.mainThread()).compose(RxLive.create(this)).subscribe { wrap ->
            if (wrap.isNull) {
                return@subscribe
            }
            val item = wrap.value
            // The row is found by equality, so the emitted item must compare equal to the one
            // already shown for the right row to be replaced.
            val indexOf = adapter.items.indexOf(item)
            adapter.items[indexOf] = item
            adapter.notifyItemChanged(indexOf)
        }

        viewModel.loading.observe(this).observeOn(AndroidSchedulers.mainThread()).compose(RxLive.create(this)).subscribe { wrap ->
            val isLoading = wrap.value ?: false
            recyclerView.visibility = if (isLoading) View.GONE else View.VISIBLE
            pageContainer.setIsLoading(isLoading)
            // The refresh indicator is only turned off here, once loading ends; starting a load
            // never turns it on.
            if (!isLoading) {
                refreshLayout.isRefreshing = isLoading
            }
        }

        viewModel.bookmarks.observe(this).observeOn(AndroidSchedulers.mainThread()).compose(RxLive.create(this)).subscribe { wrap ->
            val recentElement = CommonElement(getString(R.string.recent_use), -1, false, true)
            recentElement.height = context!!.resources.getDimensionPixelOffset(R.dimen.item_height_recent_use)
            val topDivider = DividerElement(false)
            val bottomDivider = DividerElement()
            val activeTitle = TitleElement(getString(R.string.active_file))

            // For example, with three bookmarks the new list has seven entries: top divider,
            // recent entry, bottom divider, title, then the three bookmarks; a null wrap leaves
            // only the four header entries.
            val newItems = ArrayList<Serializable>()
            newItems.add(topDivider)
            newItems.add(recentElement)
            newItems.add(bottomDivider)
            newItems.add(activeTitle)
            if (!wrap.isNull) {
                newItems.addAll(wrap.value)
            }
            // The old items are copied before setItems replaces them, so the diff compares the
            // previous contents with the new ones and dispatches only the changed rows to the
            // adapter.
            val oldItems = ArrayList<Serializable>(adapter.items)
            adapter.setItems(newItems, false)
            DiffUtil.calculateDiff(BookmarkListFragmentBindViewClosure7x1(oldItems, newItems)).dispatchUpdatesTo(adapter)
        }
    }

    override fun createView(inflater: LayoutInflater?, bundle: Bundle?): View? {
        // A null inflater throws here instead of returning a null view.
        val inflate = inflater?.inflate(R.layout.common_recyclerview_loading_layout_v2, null)
                ?: throw NullPointerException()
        bindView(inflate)
        return inflate
    }

    override fun onActionLayoutCreated(actionLayoutManager: ActionLayoutManager?) {
        super.onActionLayoutCreated(actionLayoutManager)
        // Sets up an action bar with no back button, the quick-access title and a single scan icon
        // whose clicks are handled by the closure given this fragment.
        actionLayoutManager?.setParams(ActionLayoutManager.Params.builder().backVisible(false)
                .title(getString(R.string.quick_access))
                .addActionIcon(ActionIconBeen(
                        R.drawable.vector_action_qrcode,
                        ActionButtonContainers.getActionId(Action.select),
                        Action.scan,
                        "扫一扫"
                ))
                .actionIconClickListener(BookmarkListFragmentUpdateActionBarClosure(this))
                .build())
    }

    /**
     * The first load calls refreshPage(true, true); later loads pass false as the second argument.
     */
    override fun onLoadData(isFirst: Boolean, bundle: Bundle?) {
        super.onLoadData(isFirst, bundle)
        if (isFirst) {
            viewModel.refreshPage(true, true)
        } else {
            viewModel.refreshPage(true, false)
        }
    }

    /**
     * The simple class name also serves as the key passed to startOfflineTag and stopOfflineTag.
     */
    override fun getPageTitle(): String = javaClass.simpleName

    override fun isActionBarMode(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(BookmarkViewModel::class.java)
        // The scan presenter is built with this fragment and a closure object, alongside the view
        // model.
        scanEventPresenter = ScanEventPresenter(this, BookmarkListFragmentOnCreateClosure)
        // Paired with stopOfflineTag in onDestroy under the same pageTitle.
        viewModel.startOfflineTag(pageTitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopOfflineTag(pageTitle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The detach closure is not called directly; it is passed to runWhenState with the RESUMED
        // state.
        runWhenState(BookmarkListFragmentOnDetachClosure(this), Lifecycle.State.RESUMED)
    }

}
