/*
 * Shows the committed history versions of one review file in a pull-to-refresh list, and opens a
 * version in the file browser when it is tapped. onCreate reads the review and item ids from the
 * intent, or from saved state after recreation, and passes them to the delegate and the presenter.
 * It then starts the first load. The presenter answers through showFiles, which ends the loading
 * and refresh indicators and replaces the list contents. onSaveInstanceState stores the ids under
 * the same keys newIntent writes.
 */
package com.cybezo.process.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.process.review.delegate.ReviewFileItemHistoryDelegate
import com.cybezo.process.review.presenter.ReviewFilePresenter
import com.cybezo.process.review.view.IReviewFileView
import com.cybezo.proya.R
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class ReviewFileHistoryActivity : BaseActionBarActivity(), IReviewFileView {

    /**
     * Both ids stay at -1 until onCreate reads them, and -1 is also the fallback when the extra or
     * saved key is absent.
     */
    private var reviewId: Long = -1
    private var reviewItemId: Long = -1

    private lateinit var pageContent: PageContainer
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: CustomRefreshLayout

    private val items = ArrayList<ReviewFileItem>()
    private val adapter: ListDelegationAdapter<ReviewFileItem> =
            ListDelegationAdapter()

    /**
     * Built while the activity is constructed, when reviewId still holds -1, so onCreate copies
     * the real id into it afterwards.
     */
    private val historyDelegate =
            ReviewFileItemHistoryDelegate(context, reviewId, PAGE_SIZE)

    private lateinit var reviewFilePresenter: ReviewFilePresenter

    override fun getPageName(): String = ReviewFileHistoryActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_file_history)

        // After recreation, saved state is read instead of the intent, so the ids survive process
        // death.
        reviewId = if (savedInstanceState == null) intent.getLongExtra("reviewId", -1) else
            savedInstanceState.getLong("reviewId", -1)
        reviewItemId = if (savedInstanceState == null) intent.getLongExtra("reviewItemId", -1)
        else savedInstanceState.getLong("reviewItemId", -1)
        historyDelegate.reviewId = reviewId

        pageContent = findViewById<PageContainer>(R.id.page_content)!!
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        refreshLayout = findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        // The lambda reads reviewFilePresenter only when a refresh fires, and the presenter is
        // assigned further down in this method.
        refreshLayout.setOnRefreshListener { reviewFilePresenter.getReviewFileHistoryList(reviewId, reviewItemId) }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))
        adapter.addDelegate(historyDelegate)

        // The current reviewId is passed along with the tapped item to open that version.
        historyDelegate.setClickListener { _, item, _ ->
            CybezoRedirector.openReviewFileBrowser(this, reviewId, item)
        }

        reviewFilePresenter = ReviewFilePresenter(this, this)
        // The loading state stays on until showFiles clears it.
        pageContent.setIsLoading(true)
        reviewFilePresenter.getReviewFileHistoryList(reviewId, reviewItemId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("reviewId", reviewId)
        outState.putLong("reviewItemId", reviewItemId)
    }

    override fun shouldLoadContent(): Boolean {
        val builder = ActionLayoutManager.Params
                .builder()
                .title(getString(R.string.history_version_committed))
                .backText(getString(R.string.close))
                                         .backClickListener(object : View.OnClickListener {
                                             @Instrumented
                                             override fun onClick(v: View) {
                                                 VdsAgent.onClick(this, v)
                                                 onBackPressed()
                                             }
                                         })

        actionLayoutManager.setParams(builder.build())
        return true
    }

    /**
     * Each response replaces the whole list rather than appending to it. When isAll is true, every
     * item is shown and the delegate's hint is hidden. Otherwise only the first PAGE_SIZE items
     * are kept and the hint shows, so 25 items with isAll false display 10.
     */
    override fun showFiles(fileItems: List<ReviewFileItem>, isAll: Boolean) {
        refreshLayout.setRefreshing(false)
        pageContent.setIsLoading(false)
        items.clear()
        items.addAll(when (isAll) {
            true -> {
                historyDelegate.hintHidden = true
                fileItems
            }
            false -> {
                historyDelegate.hintHidden = false
                fileItems.subList(0, PAGE_SIZE)
            }
        })
        adapter.setItems(items)
    }

    /**
     * The exit animation runs right after super.finish whenever the activity closes through
     * finish.
     */
    override fun finish() {
        super.finish()
        CybezoAnimationUtils.playExitAnimation(this)
    }

    companion object {

        /**
         * Number of entries kept when the presenter reports that the list is not complete; the
         * same value is also given to the delegate.
         */
        private val PAGE_SIZE = 10

        /**
         * These extra keys must match the ones onCreate reads, or both ids fall back to -1.
         */
        fun newIntent(context: Activity, reviewId: Long, reviewItemId: Long): Intent {
            val intent = Intent(context, ReviewFileHistoryActivity::class.java)
            intent.putExtra("reviewId", reviewId)
            intent.putExtra("reviewItemId", reviewItemId)
            return intent
        }
    }

}
