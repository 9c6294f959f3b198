/*
 * Shows a review process as the single header row of a mixed list, with the fragment acting as the
 * list item rather than drawing its own view. The process and owner flag come from saved state or
 * from the arguments built by createArguments. Once attached, the fragment registers with the info
 * and operator presenters held by the parent fragment, under its page title. Presenter callbacks
 * replace the stored process and call refresh, which asks the attached list to reload this item.
 * The list then creates and binds a ViewHolder from that process.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.framework.BaseFragment
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.proya.R
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface
import com.cybezo.widget.view.ExpandableTextView

class ReviewInfoHeaderFragment : BaseFragment(), IReviewInfoView, IReviewOperatorView, MixedListItemInterface {
    private var owner: Boolean = false
    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    private var reviewProcess: ReviewProcess? = null

    private var viewCache: HashMap<Any, Any>? = null
    private var mixedList: MixedListInterface? = null
    /**
     * Reports no rows until a process is stored, so the list never binds this item while
     * getItemData would still throw on the null process.
     */
    override fun getDisplayCount(): Int {
        return if (reviewProcess == null) 0 else 1
    }

    override fun getDataCount(): Int {
        return 1
    }

    override fun getViewType(position: Int): Int {
        return 0
    }

    override fun getItemData(position: Int): Any? {
        return reviewProcess!!
    }

    /**
     * The fragment has no view of its own; its content reaches the screen only through
     * onCreateViewHolder and onBindViewHolder.
     */
    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View? {
        return null
    }

    /**
     * This title is the key used to register with both presenters in onAttach and to remove them
     * again in onDetach.
     */
    override fun getPageTitle(): String = ReviewInfoHeaderFragment::class.java.simpleName

    /**
     * The parent fragment must implement IGetPresenter, otherwise the casts below throw
     * ClassCastException during attach.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both presenters are owned by the parent fragment
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.addInfoView(pageTitle, this)
        operatorPresenter = (parentFragment as IGetPresenter).getOperatorPresenter()
        operatorPresenter.addView(pageTitle, this)
    }

    override fun showProcess(reviewProcess: ReviewProcess) {
        this.reviewProcess = reviewProcess
        refresh()
    }

    /**
     * Only an open state replaces the stored process and redraws; a closed state keeps the header
     * as it was.
     */
    override fun setProcessState(open: Boolean, reviewProcess: ReviewProcess) {
        if (open) {
            this.reviewProcess = reviewProcess
            refresh()
        }
    }

    /**
     * Saved state wins over arguments. On first creation the arguments must be present and hold
     * both keys, or the non-null assertions and casts fail.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            reviewProcess = savedInstanceState.getSerializable("process") as ReviewProcess
            owner = savedInstanceState.getBoolean("isOwner")
        } else {
            owner = arguments!!.getBoolean("isOwner", false)
            reviewProcess = arguments!!.getSerializable("process") as ReviewProcess
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_review_info_header, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, listPayloads: MutableList<Any>?) {
        // The cast holds because onCreateViewHolder is the only place this item builds holders.
        val vh = holder as ReviewInfoHeaderFragment.ViewHolder
        vh.bindProcess(this.reviewProcess!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    fun clearCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Removes this fragment from both presenters with the same page title key used when it was
     * added in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        infoPresenter.removeInfoView(pageTitle)
        operatorPresenter.removeView(pageTitle)
    }

    override fun attach(mixedList: MixedListInterface?) {
        this.mixedList = mixedList
    }

    /**
     * Does nothing until attach has supplied a list, so updates that arrive earlier only change
     * the stored process.
     */
    override fun refresh() {
        if (mixedList != null) {
            mixedList!!.finishItemLoad(this, true)
        }
    }

    /**
     * The annotated fields are filled by ViewBinder in init, so they must not be read before
     * construction finishes.
     */
    inner class ViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        @ViewBind(id = R.id.ll_originator)
        private lateinit var llOriginator: View
        @ViewBind(id = R.id.tv_name)
        private lateinit var tvName: TextView
        @ViewBind(id = R.id.tv_reviewer)
        private lateinit var tvReviewer: TextView
        @ViewBind(id = R.id.tv_status)
        private lateinit var tvStatus: TextView
        @ViewBind(id = R.id.tv_desc)
        private lateinit var tvDesc: ExpandableTextView
        @ViewBind(id = R.id.tv_serial_number)
        private lateinit var tvSerialNum: TextView
        @ViewBind(id = R.id.tv_owner)
        private lateinit var tvOwner: TextView
        @ViewBind(id = R.id.tv_time)
        private lateinit var tvTime: TextView

        init {
            ViewBinder.bind(this@ViewHolder, contentView)
        }

        /**
         * The owner flag drives two views here. For a non-owner the description stays expanded
         * (auto-collapse suspended) and the originator row is shown. For the owner the description
         * may collapse and the originator row is hidden.
         */
        fun bindProcess(reviewProcess: ReviewProcess) {
            this.tvName.text = reviewProcess.name
            // Needs the fragment to be attached, since the context is asserted non-null.
            ReviewUtils.bindReviewStatus(this@ReviewInfoHeaderFragment.context!!, this.tvReviewer, this.tvStatus, reviewProcess)
            if (!owner) {
                this.tvDesc.suspendAutoCollapse()
            } else {
                this.tvDesc.resumeAutoCollapse()
            }

            if (owner) {
                this.llOriginator.visibility = View.GONE
            } else {
                this.llOriginator.visibility = View.VISIBLE
            }
            this.tvDesc.setText(reviewProcess.description)
            val user = reviewProcess.user
            this.tvOwner.text = user.name
            // created is in seconds
            this.tvTime.text = TimeUtils.formatTime(reviewProcess.created * 1000)
            this.tvSerialNum.text = reviewProcess.serial_number
        }
    }

    companion object {

        /**
         * The keys written here must match the ones read in onCreate, so a renamed key would make
         * onCreate fail.
         */
        fun createArguments(isOwner: Boolean, reviewProcess: ReviewProcess): Bundle {
            val args = Bundle()
            args.putBoolean("isOwner", isOwner)
            args.putSerializable("process", reviewProcess)
            return args
        }
    }
}
