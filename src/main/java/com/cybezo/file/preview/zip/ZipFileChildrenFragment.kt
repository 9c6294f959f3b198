/*
 * Shows one level of a zip archive's contents as a paged list that supports pull-to-refresh and
 * load-more. onCreate takes a ZipFileViewModel shared with the host activity and reads the
 * directory entry from the arguments. createView then binds the list: the refresh and load
 * listeners request pages from the view model, and a subscription merges each delivered page into
 * the adapter. pageNumber is shared state: the listeners set or advance it, onPageFailed rolls it
 * back, and each delivered page overwrites it. Tapping a directory pushes another instance of this
 * fragment for that entry.
 */
package com.cybezo.file.preview.zip

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.common.Blankpage
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.EmptyableListDelegationAdapter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.file.R
import com.cybezo.file.folderlist.ItemMenuCreator
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.HashMap

/**
 * 文件夹内容
 */
@Route(path = "/file/fragment/ZipFileChildrenFragment")
open class ZipFileChildrenFragment : BaseFragment() {
    val adapter = EmptyableListDelegationAdapter<ZipInnerItem>()
    var viewModel: ZipFileViewModel? = null
        private set
    /**
     * Last page requested or received, starting at 1; the load listener increments it before a
     * request, failures decrement it, and results replace it.
     */
    var pageNumber = 1
    /**
     * Directory entry being listed, taken from the arguments; null means the archive's top level,
     * which switches the title to the view model's and hides the bottom unzip area.
     */
    var zipInnerItem: ZipInnerItem? = null
        private set

    companion object {
        /**
         * Only a non-null item is stored, so a null argument leaves zipInnerItem null after
         * onCreate.
         */
        fun createArguments(item: ZipInnerItem?): Bundle {
            val arg = Bundle()
            item?.let {
                arg.putSerializable("zip_inner_item", item)
            }
            return arg
        }
    }

    var refreshLayout: CustomRefreshLayout? = null
        private set
    private var recyclerView: RecyclerView? = null
    var pageContainer: PageContainer? = null
        private set
    private var cache: HashMap<*, *>? = null
    /**
     * Shared error handler for every page request. It stops the spinners on the UI thread and
     * undoes the load listener's increment: a failed request for page 3 sets pageNumber back to 2,
     * so the next load asks for page 3 again. pageNumber never goes below 1.
     */
    val onPageFailed = Consumer<Throwable> {
        handleException(it)
        runOnUiThread(Runnable {
            pageContainer?.setIsLoading(false)
            refreshLayout?.stopRefresh()
            refreshLayout?.stopLoading()
            if (pageNumber > 1) pageNumber--
        })
    }

    /**
     * Reads viewModel and zipInnerItem, so it must run after onCreate has set them.
     */
    private fun bindView(view: View) {
        refreshLayout = view.findViewById(R.id.refresh_layout) as CustomRefreshLayout?
        recyclerView = view.findViewById(R.id.list) as RecyclerView?
        pageContainer = view.findViewById(R.id.page_content) as PageContainer?
        bottomArea = view.findViewById<View>(R.id.bottom_area)!!
        unzipButton = view.findViewById<View>(R.id.unzip)!!
        pageContainer?.setEmptyPage(Blankpage.createBlankPage(activity,
                R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)))
        pageContainer?.bindAdapter(adapter)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(ListDividerItemDecoration(context))
        refreshLayout?.setOnRefreshListener {
            pageNumber = 1
            viewModel?.loadFirstPage(zipInnerItem, onPageFailed)
        }
        refreshLayout?.setOnLoadListener {
            // The prefix increment stores the new page number before the result arrives.
            viewModel?.loadPage(zipInnerItem, ++pageNumber, onPageFailed)
        }
        val delegate = ZipInnerItemDelegate(context!!).apply {
            moreVisible = viewModel?.isOfflineOnly == true
        }
        adapter.addDelegate(delegate)
        // This listener builds the unzip menu for the tapped entry. The chosen menu item's text is
        // passed to handleUnzip as the action.
        delegate.setItemClickListener { _, item, _ ->
            val menuManager = SlidingMenuFactory(context)
                    .showZipItemMenu(viewModel?.fileItem, item,
                            ItemMenuCreator.buildUnzipMenu(context, viewModel?.fileItem, item))
            menuManager.setOnMenuItemClickListener { bean, _, _ ->
                viewModel?.handleUnzip(activity!!, item, bean.text)
            }
            menuManager.show(baseActivity as OptionDialogManagerImpl, "zip_inner_more_item")
        }
        // Directories open one level deeper; files only show a not-supported toast.
        delegate.setOnItemClickListener(ItemClickListener<ZipInnerItem> { _, item, _ ->
            if (item.is_dir) {
                openFolder(item)
            } else {
                MessageToast.showToastText(context, getString(R.string.not_support_now))
            }
        })
        // Each emission either clears the list, when the value is null, or applies one page.
        viewModel?.observePageData(zipInnerItem, this)?.subscribe {
            pageContainer?.setIsLoading(false)
            // An empty result resets to page 1, shows no items, stops both spinners and disables
            // load-more.
            if (it.isNull) {
                pageNumber = 1
                adapter.setItems(null)
                refreshLayout?.stopLoading()
                refreshLayout?.stopRefresh()
                refreshLayout?.setLoadEnable(false)
                return@subscribe
            }
            val value = it.value
            // Page 1 replaces the list. Later pages are appended to the current items, so 20 shown
            // plus 20 received gives 40.
            if (value.response.page_number == 1) {//refresh
                adapter.setItems(value.response.items)
                refreshLayout?.stopRefresh()
            } else {//load
                val combineList = ArrayList<ZipInnerItem>()
                combineList.addAll(adapter.items)
                combineList.addAll(value.response.items)
                adapter.setItems(combineList)
                refreshLayout?.stopLoading()
            }
            pageNumber = value.response.page_number
            // Load-more stays enabled only while pages remain: page 4 of 5 keeps it on, page 5 of
            // 5 turns it off.
            refreshLayout?.setLoadEnable(value.response.page_count > value.response.page_number)
        }
        // The bottom bar appears only inside a subfolder in offline-only mode. Its button unzips
        // the whole folder entry, using the unzip string as the action.
        if (zipInnerItem != null && viewModel?.isOfflineOnly == true) {
            bottomArea.visibility = View.VISIBLE
            unzipButton.setOnClickListener { _ ->
                viewModel?.handleUnzip(activity!!, zipInnerItem!!, getString(R.string.unzip))
            }
        } else {
            bottomArea.visibility = View.GONE
        }
    }

    override fun createView(inflater: LayoutInflater?, bundle: Bundle?): View? {
        val view = inflater?.inflate(R.layout.zip_item_list_layout, null)
        view?.setBackgroundResource(R.color.page_background_default)
        bindView(view!!)
        return view
    }

    override fun onActionLayoutCreated(manager: ActionLayoutManager?) {
        super.onActionLayoutCreated(manager)
        val title = if (this.zipInnerItem == null) viewModel?.getTitle() else this.zipInnerItem?.name
        manager?.setParams(ActionLayoutManager.Params.builder().backIcon(R.drawable.ic_back).title(title).build())
    }

    open fun openFolder(item: ZipInnerItem?) {
        openFragment(FragmentIntent("/file/fragment/ZipFileChildrenFragment")
                .bundle(createArguments(item)))
    }

    override fun onLoadData(tryHitCache: Boolean, params: Bundle?) {
        super.onLoadData(tryHitCache, params)
        // Only a cache-hit load with a known fileItem restarts from page 1 and shows the loading
        // state; other calls run only the base behaviour.
        if (tryHitCache && viewModel?.fileItem != null) {
            pageNumber = 1
            pageContainer?.setIsLoading(true)
            viewModel?.loadFirstPage(zipInnerItem, onPageFailed)
        }
    }

    override fun getPageTitle(): String {
        return javaClass.simpleName
    }

    /**
     * 清除CACHE
     */
    open fun clearCache() {
        cache?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, so every nested folder fragment shares one
        // view model and its fileItem.
        viewModel = ViewModelProviders.of(activity!!).get(ZipFileViewModel::class.java)
        arguments?.getSerializable("zip_inner_item")?.let {
            zipInnerItem = it as ZipInnerItem
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Both views are assigned in bindView; reading them before createView throws.
     */
    lateinit var unzipButton: View
    lateinit var bottomArea: View
}
