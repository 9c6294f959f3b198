/*
 * Binds a ReviewProcess into a single info row that shows its name, reviewer, status and creation
 * time. onCreateViewHolder inflates layout_review_item_info, and onBindViewHolder passes the item
 * to the holder, ignoring the position and payloads. The holder fills its annotated fields in init
 * and supplies one divider drawable through DividerOperateInterface.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.difflist.ListDividerItemDecoration.DividerOperateInterface
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.proya.R

class ReviewInfoItemDelegate(private val context: Context) : ListAdapterDelegate<ReviewProcess>() {

    override fun isForViewType(item: Any) = item is ReviewProcess

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_item_info, group, false)
        return ViewHolder(this, view)
    }

    override fun onBindViewHolder(item: ReviewProcess, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).bindItem(item)
    }

    class ViewHolder(private val delegate: ReviewInfoItemDelegate, view: View) : RecyclerView.ViewHolder(view), DividerOperateInterface {
        @ViewBind(id = R.id.tv_name)
        private lateinit var tvName: TextView
        @ViewBind(id = R.id.tv_reviewer)
        private lateinit var tvReviewer: TextView
        @ViewBind(id = R.id.tv_status)
        private lateinit var tvStatus: TextView
        @ViewBind(id = R.id.tv_time)
        private lateinit var tvTime: TextView

        /**
         * Unlike the history delegate, there is no !! here, so a missing drawable makes
         * getDividerDrawable return null.
         */
        private val dividerDrawable = ContextCompat.getDrawable(delegate.context, R.drawable.item_divider_list_manage_my_collection)

        init {
            // Must run before bindItem, because reading any of the lateinit text views before they
            // are assigned throws.
            ViewBinder.bind(this, itemView)
        }

        override fun getDividerDrawable(i: Int) = dividerDrawable

        fun bindItem(reviewProcess: ReviewProcess) {
            tvName.text = reviewProcess.name
            // ReviewUtils fills both the reviewer and status views from the same process object.
            ReviewUtils.bindReviewStatus(delegate.context, tvReviewer, tvStatus, reviewProcess)
            val s = TimeUtils.formatTime(reviewProcess.created * 1000)
            // The formatted time is placed into the init_time_with_time string resource as its
            // format argument.
            tvTime.text = delegate.context.getString(R.string.init_time_with_time, s)

        }
    }
}
