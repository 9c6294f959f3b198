/*
 * Shows the upload transfer list with all data coming from UploadViewModel; the fragment builds
 * the adapter and forwards user actions. Three streams drive the screen: loadingData toggles the
 * page and refresh spinners, listData replaces the whole row list, and failedData redraws a single
 * record's row. Each stream is observed on the main thread and tied to the fragment's lifecycle
 * through RxLive. Swipe-to-remove and preview on completed uploads, and pull-to-refresh, call
 * straight into the view model.
 */
package com.cybezo.file.transfer.upload

import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.cybezo.base.common.Blankpage
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.mvvm.PageViewModelFactory
import com.cybezo.base.lifecycle.RxLive
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.file.R
import com.cybezo.file.transfer.delegate.SucceedUploadRecordDelegate
import com.cybezo.file.transfer.delegate.UploadRecordDelegate
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable

/**
 * 传输列表的上传页：进行中的上传（可暂停、继续、取消）与已完成的上传
 */
class UploadFragment : BaseFragment() {

    lateinit var viewModel: UploadViewModel
    lateinit var pageContainer: PageContainer
    lateinit var refreshLayout: CustomRefreshLayout
    lateinit var recyclerView: RecyclerView
    /**
     * One adapter holds mixed Serializable rows, each handled by one of the delegates added in
     * createView.
     */
    val adapter = ListDelegationAdapter<Serializable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment through ViewModelProvider. The activity must already be
        // attached, or the !! throws.
        viewModel = ViewModelProvider(this, PageViewModelFactory.newFactory(this, null, activity!!.application)).get(UploadViewModel::class.java)
    }

    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null)
        pageContainer = view.findViewById<PageContainer>(R.id.page_content)!!
        refreshLayout = view.findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        recyclerView = view.findViewById<RecyclerView>(R.id.list)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The delegates for in-progress uploads, completed uploads, the divider and the title need
        // to cover every row type that listData emits.
        adapter.addDelegate(UploadRecordDelegate(context!!))
        val succeedDelegate = SucceedUploadRecordDelegate(context!!)
        succeedDelegate.setSwipeMenuListener(OnSwipeMenuClickListener { _, _, record, _ -> viewModel.removeCompleted(record) })
        succeedDelegate.setOnItemClickListener(ItemClickListener<NewUploadRecord> { _, record, _ -> viewModel.openPreview(record) })
        adapter.addDelegate(succeedDelegate)
        adapter.addDelegate(DividerElementDelegate(context))
        adapter.addDelegate(TitleElementDelegate(context))
        recyclerView.adapter = adapter
        pageContainer.setEmptyPage(Blankpage.createTextOnlyBlankPage(context, getString(R.string.no_file)))
        pageContainer.bindAdapter(adapter)
        refreshLayout.setOnRefreshListener { viewModel.refresh() }
        // A null loading value counts as not loading, so both spinners stop.
        viewModel.loadingData.observe(this).observeOn(AndroidSchedulers.mainThread()).compose(RxLive.create(this)).subscribe { wrap ->
            val loading = wrap.value ?: false
            pageContainer.setIsLoading(loading)
            refreshLayout.isRefreshing = loading
        }
        // Each emission replaces every row at once.
        viewModel.listData.observe(this).observeOn(AndroidSchedulers.mainThread()).compose(RxLive.create(this)).subscribe { wrap ->
            adapter.setItems(wrap.value)
        }
        // Null wrappers are skipped; otherwise only the row of the emitted record is redrawn.
        viewModel.failedData.observe(this).observeOn(AndroidSchedulers.mainThread()).compose(RxLive.create(this)).subscribe { wrap ->
            if (!wrap.isNull) adapter.refresh(wrap.value)
        }
        return view
    }

    override fun getPageTitle(): String = UploadFragment::class.java.simpleName
}
