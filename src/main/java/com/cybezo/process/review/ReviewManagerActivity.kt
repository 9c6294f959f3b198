/*
 * Shows a paged, pull-to-refresh list of review processes for one item and opens a review's
 * details when a row is tapped. The activity is the IReviewListView for ReviewListPresenter. It
 * asks for page 1 on create and on refresh, and for the next page on load-more. Results come back
 * through showReviews, which replaces the list, or appendReviews, which adds to it. The shared
 * pageIndex and pageCount fields decide when load-more is turned off. A result from another screen
 * under request code 0x30 updates one row in place.
 */
package com.cybezo.process.review

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.common.Blankpage
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.net.NetworkException
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewInfoItemDelegate
import com.cybezo.process.review.presenter.ReviewListPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewListView
import com.cybezo.proya.R
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer

import java.io.Serializable

class ReviewManagerActivity : BaseActionBarActivity(), IReviewListView {
    private lateinit var pageContainer: PageContainer
    private lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: ListDelegationAdapter<Serializable>
    private lateinit var listPresenter: ReviewListPresenter
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var item: BaseItem

    /**
     * pageIndex is the number of pages shown so far, and pageCount is the total page count from
     * the latest response.
     */
    private var pageIndex: Int = 0
    private var pageCount: Int = 1

    override fun getPageName(): String {
        return ReviewManagerActivity::class.java.simpleName
    }

    override fun shouldLoadContent(): Boolean {
        val builder = ActionLayoutManager.Params.builder().
                title(getString(R.string.manage_my_review)).
                backText(getString(R.string.close)).backVisible(true)
        actionLayoutManager!!.setParams(builder.build())
        return true
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.playExitAnimation(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 0x30 is handled, and a null "process" extra leaves the
        // list unchanged.
        if (resultCode == RESULT_OK && requestCode == 0x30) {
            val process = data?.getSerializableExtra("process") as ReviewProcess?
            if (process != null) {
                // Replace the matching entry with the updated process
                adapter.items.forEachIndexed { i, item ->
                    if ((item as? ReviewProcess)?.id == process.id) {
                        adapter.items[i] = process
                        adapter.notifyItemChanged(i)
                        return
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalysisManager.trackEvent(this, EventType.Manage_My_Review)

        setContentView(R.layout.activity_share_manager)

        pageContainer = findViewById<PageContainer>(R.id.page_content)!!
        refreshLayout = findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!

        // Saved state takes precedence over the intent, so the item written in onSaveInstanceState
        // is the one used after recreation.
        item = (if (savedInstanceState == null) intent.getSerializableExtra("item") else savedInstanceState.getSerializable("item")) as BaseItem

        listPresenter = ReviewListPresenter(this, this)
        redirectorPresenter = ReviewRedirectorPresenter()

        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting pageIndex keeps the paging state consistent until showReviews sets it
                // to 1 for the fresh first page.
                pageIndex = 0
                listPresenter.getReviewList(1, item)
            }
        })

        refreshLayout.setOnLoadListener(object : CustomRefreshLayout.OnLoadListener {
            override fun onLoad() {
                // For example, with pageCount 3 and pageIndex 2, page 3 is requested. Once
                // pageIndex reaches pageCount, the next load attempt only turns loading off.
                if (pageIndex < pageCount) {
                    listPresenter.getReviewList(pageIndex + 1, item)
                } else {
                    refreshLayout.setLoadEnable(false)
                }
            }
        })


        val manager = LinearLayoutManager(this)
        adapter = ListDelegationAdapter<Serializable>()
        val decoration = ListDividerItemDecoration(this)

        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(adapter)
        recyclerView.addItemDecoration(decoration)

        val delegate = ReviewInfoItemDelegate(this)
        adapter.addDelegate(delegate)
        delegate.setOnItemClickListener(object : ItemClickListener<ReviewProcess> {
            override fun onItemClick(view: View, t: ReviewProcess, position: Int) {
                redirectorPresenter.openReviewInfo(this@ReviewManagerActivity, t.review.id)
            }
        })

        pageContainer.setEmptyPage(Blankpage.createNoReviewPage(this))
        // The loading state stays on until the first showReviews or appendReviews call clears it.
        pageContainer.setIsLoading(true)

        listPresenter.getReviewList(1, item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("item", item)
    }

    /**
     * The first-page callback resets paging to one page loaded, whatever came before. With count
     * 4, load-more is enabled. With count 1 or 0, the check after setItems turns it off.
     */
    override fun showReviews(count: Int, info: List<ReviewProcess>) {
        pageContainer.setIsLoading(false)
        refreshLayout.setRefreshing(false)
        refreshLayout.setLoading(false)
        pageCount = count
        pageIndex = 1
        if (pageIndex < count) {
            refreshLayout.setLoadEnable(true)
        }
        // Both branches replace the adapter's items, and only the empty or non-empty page state
        // differs, so an empty first page shows the no-review blank page.
        if (info.isEmpty()) {
            adapter.setItems(info)
            pageContainer.setIsEmpty(true)
        } else {
            adapter.setItems(info)
            pageContainer.setIsEmpty(false)
        }
        if (pageIndex >= count) {
            refreshLayout.setLoadEnable(false)
        }
    }

    /**
     * The page counter advances by one per appended batch, and the total is re-read from each
     * response. For example, pageIndex 2 with count 3 becomes 3, which disables further loading.
     */
    override fun appendReviews(count: Int, info: List<ReviewProcess>) {
        pageContainer.setIsLoading(false)
        refreshLayout.setRefreshing(false)
        refreshLayout.setLoading(false)
        pageContainer.setIsEmpty(false)
        pageCount = count
        pageIndex++
        adapter.addDataList(info)
        if (pageIndex >= count) {
            refreshLayout.setLoadEnable(false)
        }
    }

    /**
     * Only the item-is-deleted network error is handled here. The loading indicator is dismissed,
     * and the base handler gets a Runnable that closes this screen. Returning true marks the error
     * handled, and every other error goes to the superclass.
     */
    override fun handleException(error: Throwable): Boolean {
        val excep = ExpectedExceptionHandler.getNetExceptionType(error)
        if (NetworkException.NetExcep.item_is_deleted == excep) {
            ReviewUtils.dismissLoading(this, pageName)
            handleException(error, Runnable { onBackPressed() })
            return true
        }
        return super.handleException(error)
    }


}
