/*
 * Shows a review's process definition history as node rows through a delegation adapter. The
 * "type" extra picks the mode. In result mode an OK action appears, clicking a completed node
 * makes it the only checked one, and OK opens the at-input page with the latest review info id and
 * that node's id. When that page returns RESULT_OK, this activity also returns RESULT_OK and
 * finishes.
 */
package com.cybezo.process.review

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewProcessNodeDelegate
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.proya.R

/**
 * 审阅流程: the nodes of a review with their reviewers. Opened for a result, the reviewer picks an earlier node to
 * send the review back to.
 */
class ReviewProcessActivity : BaseActionBarActivity() {
    private val adapter = ListDelegationAdapter<ReviewProcessNodeDelegate.Element>()
    /**
     * Set from the "process" extra in onCreate; the extra must be present and a ReviewProcess, or
     * the cast throws.
     */
    private lateinit var process: ReviewProcess
    /**
     * The one checked row in result mode, or null before any pick.
     */
    private var checked: ReviewProcessNodeDelegate.Element? = null
    /**
     * Read from the intent on each access; a missing "type" counts as view mode.
     */
    private val forResult: Boolean
        get() = intent.getIntExtra("type", TYPE_VIEW) == TYPE_FOR_RESULT

    override fun getPageName(): String = ReviewProcessActivity::class.java.simpleName

    override fun shouldLoadContent(): Boolean {
        val params = ActionLayoutManager.Params.builder().title(getString(R.string.review_detail)).backVisible(true)
        if (forResult) {
            params.rightText(getString(R.string.ok)).rightClickListener(View.OnClickListener {
                // checked is only ever set for ReviewNodeInfo nodes, so this cast holds. With
                // nothing checked, OK does nothing.
                val node = checked?.node as ReviewNodeInfo?
                if (node != null) {
                    // The page opened here reports back through onActivityResult, which closes
                    // this activity as well on success.
                    ReviewRedirectorPresenter().openAtInputWithIds(this, ReviewUtils.getRecentReviewInfo(process).id, node.id)
                }
            })
        }
        actionLayoutManager.setParams(params.build())
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)
        process = intent.getSerializableExtra("process") as ReviewProcess
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The delegate gets "back" in result mode and "review" otherwise.
        val nodeDelegate = ReviewProcessNodeDelegate(this, process, if (forResult) ACTION_BACK else ACTION_REVIEW)
        if (forResult) {
            // only a node the review has passed through can take it back
            nodeDelegate.setOnItemClickListener(ItemClickListener<ReviewProcessNodeDelegate.Element> { _, element, _ ->
                val node = element.node
                if (node is ReviewNodeInfo && node.is_complete) {
                    // Unchecking the previous row first keeps exactly one row checked.
                    checked?.isChecked = false
                    element.isChecked = true
                    checked = element
                    // The whole list is redrawn so that both the old and the new check marks
                    // change.
                    adapter.notifyDataSetChanged()
                }
            })
        }
        adapter.addDelegate(nodeDelegate)
        recyclerView.adapter = adapter
        // The rows are built once from process.review.process_definition_history; they are not
        // reloaded while the page is open.
        adapter.setItems(ReviewProcessNodeDelegate.Element.createList(process.review.process_definition_history))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result of RESULT_OK closes this page with RESULT_OK, whatever the request code;
        // other results leave it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val TYPE_VIEW = 0
        private const val TYPE_FOR_RESULT = 1
        private const val ACTION_REVIEW = "review"
        private const val ACTION_BACK = "back"

        fun typeView() = TYPE_VIEW

        fun typeForResult() = TYPE_FOR_RESULT

        fun actionReview() = ACTION_REVIEW

        /**
         * Only "type" is set here, so the caller must add the "process" extra before starting, or
         * onCreate fails.
         */
        fun createIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, ReviewProcessActivity::class.java)
            intent.putExtra("type", type)
            return intent
        }
    }
}
