/*
 * Shows one list row that summarizes a review process: the previous node's order number, its
 * reviewers and a status label, and the recent node's order number and reviewers. The fragment is
 * both an info view that the parent's ReviewInfoPresenter feeds and a one-item source for a mixed
 * list. showProcess stores the process and signals the attached list. The list then uses the
 * display count and the create and bind callbacks to draw the row. Registration with the presenter
 * happens in onAttach and is undone in onDetach, and tapping the row passes the process to a
 * redirector presenter.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.base.framework.BaseFragment
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.common.ReviewAction
import com.cybezo.process.review.common.ReviewNodeType
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.proya.R
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface

class ReviewProcessInfoFragment : BaseFragment(), IReviewInfoView, MixedListItemInterface {
    companion object {
        /**
         * Stores the process under the "process" key that onCreate reads back when no saved state
         * exists.
         */
        fun createArguments(reviewProcess: ReviewProcess): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("process", reviewProcess)
            return bundle
        }
    }

    /**
     * Returning null means the fragment inflates no view of its own; its content appears only as a
     * row in the mixed list.
     */
    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View? {
        return null
    }

    private var process: ReviewProcess? = null
    private var mixedList: MixedListInterface? = null
    private lateinit var infoPresenter: ReviewInfoPresenter

    /**
     * Returns the class simple name, so every instance reports the same title.
     */
    override fun getPageTitle(): String {
        return ReviewProcessInfoFragment::class.java.simpleName
    }

    /**
     * Replaces the stored process, then signals the attached list through refresh.
     */
    override fun showProcess(reviewProcess: ReviewProcess) {
        process = reviewProcess
        refresh()
    }

    override fun attach(mixedList: MixedListInterface?) {
        this.mixedList = mixedList
    }

    override fun refresh() {
        // Does nothing until attach has supplied a list.
        mixedList?.finishItemLoad(this, true)
    }

    /**
     * The data count stays at 1 even when getDisplayCount hides the row.
     */
    override fun getDataCount(): Int {
        return 1
    }

    override fun getDisplayCount(): Int {
        // A null process falls to the elvis default false, so the row is hidden until a valid
        // process arrives.
        return if (process?.is_valid ?: false) {
            1
        } else {
            0
        }
    }

    override fun getViewType(index: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_review_process_info, parent, false)
        return ViewHolder(view)
    }

    /**
     * Relies on the row being shown only with a non-null process; with a null process the !!
     * throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, index: Int, payloads: MutableList<Any>?) {
        (holder as ViewHolder).update(process!!)
    }

    override fun getItemData(index: Int): Any {
        // Throws if no process has been stored yet.
        return process!!
    }

    private lateinit var redirectorPresenter: ReviewRedirectorPresenter

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The parent fragment must implement IGetPresenter, or this cast throws.
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.addInfoView(pageTitle, this)
        redirectorPresenter = ReviewRedirectorPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the arguments, and the arguments must be present
        // because of the !!.
        process = if (savedInstanceState != null) {
            savedInstanceState.getSerializable("process") as ReviewProcess
        } else {
            arguments!!.getSerializable("process") as ReviewProcess?
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Unregisters under the same title that was used to register in onAttach.
        infoPresenter.removeInfoView(pageTitle)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(id = R.id.tv_current)
        private lateinit var tvCurr: TextView
        @ViewBind(id = R.id.tv_prev)
        private lateinit var tvPrev: TextView
        @ViewBind(id = R.id.tv_current_status)
        private lateinit var tvCurrStatus: TextView
        @ViewBind(id = R.id.tv_prev_status)
        private lateinit var tvPrevStatus: TextView
        @ViewBind(id = R.id.ll_root)
        private lateinit var llRoot: View

        init {
            // Fills the @ViewBind fields from the row view, and it must run before update reads
            // any of them.
            ViewBinder.bind(this, view)
        }

        fun update(reviewProcess: ReviewProcess) {
            val reviewInfoList = reviewProcess.review.process_definition_history
            // Example: with history [A, B, C] and recent node C having no return node, indexOf
            // gives 2 and B at index 1 becomes the previous node. If the recent node is at index
            // 0, index -1 makes get throw.
            val recentReviewInfo = ReviewUtils.getRecentReviewInfo(reviewProcess)
            // without a return node, the node before the recent one is shown as previous
            val returnReviewInfo = recentReviewInfo.return_review_info ?: reviewInfoList.get(reviewInfoList.indexOf(recentReviewInfo) - 1) as ReviewNodeInfo
            tvPrev.text = returnReviewInfo.definition_sort.toString()
            val reviewtUsers = returnReviewInfo.review_users
            // The previous node's line joins its reviewer names, a space, and a status text that
            // is derived from its node type and action.
            val previousStatus = ReviewUtils.buildReviewerNames(context!!, reviewtUsers).append(" ").
                    append(getStatusText(ReviewUtils.toReviewNodeType(returnReviewInfo.type), ReviewUtils.toReviewAction(returnReviewInfo.action)))
            tvPrevStatus.text = previousStatus.toString()
            tvCurr.text = recentReviewInfo.definition_sort.toString()
            // The current node shows only its reviewer names, with no status text.
            val currentStatus = ReviewUtils.buildReviewerNames(context!!, recentReviewInfo.review_users)
            tvCurrStatus.text = currentStatus.toString()
            // The listener is set on every bind, so a recycled holder opens the process it last
            // displayed.
            llRoot.setOnClickListener {
                redirectorPresenter.openProcess(baseActivity, reviewProcess)
            }
        }

        private fun getStatusText(type: ReviewNodeType, action: ReviewAction): String {
            val ret: String
            // For a Commit node, Untreated reads as waiting for recommit and any other action
            // shows the init text.
            if (type == ReviewNodeType.Commit) {
                if (action == ReviewAction.Untreated) {
                    ret = getString(R.string.waitting_for_recommit)
                } else {
                    ret = getString(R.string.init)
                }
            } else {
                // This when has no else branch, so it compiles only if these four actions cover
                // every ReviewAction.
                ret = when (action) {
                    ReviewAction.Untreated -> getString(R.string.reviewing)
                    ReviewAction.Pass -> getString(R.string.agreed)
                    ReviewAction.Reject -> getString(R.string.reject)
                    ReviewAction.Back -> getString(R.string.back)
                }
            }
            return ret
        }

    }
}
