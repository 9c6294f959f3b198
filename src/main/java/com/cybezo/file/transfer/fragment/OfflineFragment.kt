/*
 * Shows the offline transfer list as one flat list: in-progress records first, then a spacer and a
 * completed title, then finished records. Records live in a RecordsHolder, whose two lists are
 * filled through setCachedRecords and setDbRecords. DataAdapter.notifyDataChanged flattens those
 * lists into rows. A listener registered with OfflineHelper in createView, and removed in
 * onDestroyView, redraws single rows on progress, pause or failure and reloads everything on add,
 * completion or cancel. Every reload goes through updatePageData, which runs the work as a
 * background task.
 */
package com.cybezo.file.transfer.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.cybezo.base.common.Blankpage
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.base.list.TitleElement
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.file.folderlist.folderpage.mvp.IJumpPreviewView
import com.cybezo.file.folderlist.folderpage.mvp.JumpPreviewPresenter
import com.cybezo.file.transfer.delegate.OfflineRecordDelegate
import com.cybezo.file.transfer.delegate.SucceedOfflineRecordDelegate
import com.cybezo.io.offline.OfflineHelper
import com.cybezo.io.offline.SimpleOfflineListener
import com.cybezo.model.coredata.NewOfflineRecordService
import com.cybezo.model.item.FileItem
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer
import lanronia.execute.TaskBuilder
import java.io.Serializable

/**
 * 传输列表的离线页：进行中的离线下载（可暂停、继续、取消）与已完成的离线文件
 */
class OfflineFragment : BaseFragment(), IJumpPreviewView {

    /**
     * 进行中（离线队列里）与已完成（数据库里）的记录
     */
    class RecordsHolder {
        /**
         * Both lists start empty so notifyDataChanged can run before any records are loaded.
         */
        var cached: List<NewOfflineRecord> = emptyList()
        var succeed: List<NewOfflineRecord> = emptyList()

        fun setCachedRecords(records: List<NewOfflineRecord>) {
            cached = records
        }

        fun setDbRecords(records: List<NewOfflineRecord>) {
            succeed = records
        }
    }

    inner class DataAdapter : ListDelegationAdapter<Serializable>() {
        /**
         * Here adapter is the fragment's RecordsHolder, not this adapter. Rows are built as
         * follows: in-progress records, then the divider if either list has records, then the
         * title only when completed records exist, then the completed records. For example, 2 in
         * progress and 0 completed gives 3 rows ending in the divider, and 0 and 0 gives no rows.
         */
        fun notifyDataChanged() {
            val items = ArrayList<Serializable>(adapter.cached)
            if (adapter.cached.isNotEmpty() || adapter.succeed.isNotEmpty()) {
                items.add(divider)
            }
            if (adapter.succeed.isNotEmpty()) {
                items.add(titleElement)
            }
            items.addAll(adapter.succeed)
            setItems(items)
        }
    }

    /**
     * Created in onCreate with this fragment as its IJumpPreviewView.
     */
    lateinit var presenter: JumpPreviewPresenter
    lateinit var pageState: PageContainer
    lateinit var refreshLayout: CustomRefreshLayout
    lateinit var recyclerView: RecyclerView
    val sort = OfflineFragmentSortClosure()
    /**
     * Despite the name, this only holds the two record lists that DataAdapter reads.
     */
    val adapter = RecordsHolder()
    val dataAdapter = DataAdapter()
    /**
     * Built in onCreate because they need a Context; every rebuild reuses these single instances.
     */
    private lateinit var divider: DividerElement
    private lateinit var titleElement: TitleElement

    /**
     * Progress, pause and failure only redraw the affected record's row. Add, completion and
     * cancel change which records each list holds, so they trigger a full updatePageData.
     */
    private val offlineListener = object : SimpleOfflineListener() {
        override fun onRecordAdded(record: NewOfflineRecord) = updatePageData()

        override fun onProgress(record: NewOfflineRecord) {
            dataAdapter.refresh(record)
        }

        override fun onPaused(record: NewOfflineRecord) {
            dataAdapter.refresh(record)
        }

        override fun onRecordCompleted(record: NewOfflineRecord) = updatePageData()

        override fun onRecordFailed(record: NewOfflineRecord, e: Exception) {
            dataAdapter.refresh(record)
        }

        override fun onRecordCancelled(record: NewOfflineRecord) = updatePageData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = JumpPreviewPresenter(this, this)
        // Throws if the fragment has no context yet; both row elements need it for pixel sizes,
        // colors and text.
        val context = context!!
        // A transparent 10dp gap that separates in-progress rows from the completed section.
        divider = DividerElement(SystemHelper.dipToPx(context, 10f), ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.transparent), false)
        titleElement = TitleElement(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.has_completed), true, SystemHelper.dipToPx(context, 15f))
    }

    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null)
        pageState = view.findViewById<PageContainer>(R.id.page_content)!!
        refreshLayout = view.findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        recyclerView = view.findViewById<RecyclerView>(R.id.list)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The delegates for in-progress records, completed records, the divider and the title
        // cover every row type that notifyDataChanged produces.
        dataAdapter.addDelegate(OfflineRecordDelegate(context))
        val succeedDelegate = SucceedOfflineRecordDelegate(context!!)
        succeedDelegate.setOnItemClickListener(OfflineFragmentOnCreateViewClosure3<NewOfflineRecord>(this))
        // Swiping a completed record deletes its database entry by file id and then reloads the
        // list.
        succeedDelegate.setSwipeMenuListener(OnSwipeMenuClickListener { _, _, record, _ ->
            NewOfflineRecordService.instance().deleteByFileId(record.fileId)
            updatePageData()
        })
        dataAdapter.addDelegate(succeedDelegate)
        dataAdapter.addDelegate(DividerElementDelegate(context))
        dataAdapter.addDelegate(TitleElementDelegate(context))
        recyclerView.adapter = dataAdapter
        pageState.setEmptyPage(Blankpage.createTextOnlyBlankPage(context, getString(R.string.no_file)))
        pageState.bindAdapter(dataAdapter)
        refreshLayout.setOnRefreshListener(OfflineFragmentOnCreateViewClosure4(this))
        // Registered under the class's simple name; onDestroyView removes it with the same key, so
        // the listener lives only while the view exists.
        OfflineHelper.instance.addListener(OfflineFragment::class.java.simpleName, offlineListener)
        // The loading state is set before the first updatePageData runs.
        pageState.setIsLoading(true)
        updatePageData()
        return view
    }

    fun updatePageData() {
        // Stops the pull-to-refresh spinner at once, then runs the reload as a background task.
        // refreshLayout must already be set, so this is only valid after createView.
        refreshLayout.isRefreshing = false
        TaskBuilder.getInstance().execute(OfflineFragmentUpdatePageDataClosure(this))
    }

    override fun previewFileItem(item: FileItem) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering with the same key stops OfflineHelper from calling into a fragment whose
        // views are gone.
        OfflineHelper.instance.removeListener(OfflineFragment::class.java.simpleName)
    }

    override fun getPageTitle(): String = OfflineFragment::class.java.simpleName
}
