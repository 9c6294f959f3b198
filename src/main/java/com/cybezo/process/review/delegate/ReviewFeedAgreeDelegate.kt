/*
 * Shows review-feed entries whose action is 3, 5 or 6 (the code marks these as closing the review,
 * approve and reject) as a row with avatar, name, time and a colored action label. isForViewType
 * filters on action, and onCreateViewHolder inflates layout_review_feed_agree. The holder's bind
 * runs the base avatar and name binding, then adds the formatted time, a contact link on the icon
 * area and the label.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.proya.R

class ReviewFeedAgreeDelegate(private val context: Context) : AbsReviewFeedDelegate() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(this, LayoutInflater.from(context).inflate(R.layout.layout_review_feed_agree, parent, false))
    }

    override fun onBindViewHolder(item: ReviewFeed, index: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    override fun isForViewType(item: Any): Boolean {
        // This must stay disjoint from ReviewFeedBackDelegate, which claims action 7. The holder's
        // when only has branches for these three values, so any other action would leave whatever
        // label a recycled holder last showed.
        return item is ReviewFeed && (item.action == 3 || item.action == 5 || item.action == 6) // 关闭审阅 or approve or reject
    }

    /**
     * The holder keeps its delegate to reach its context for strings, colors, time formatting and
     * navigation.
     */
    private class ViewHolder(val delegate: ReviewFeedAgreeDelegate, view: View) :
            AbsReviewFeedDelegate.ViewHolder(view) {
        private val action = view.findViewById<TextView>(R.id.tv_action)!!
        public override fun bind(item: ReviewFeed) {
            super.bind(item)
            time.text = TimeUtils.formatTime(delegate.context.resources, item.created_at)
            // The listener is replaced on every bind so the lambda captures the current item;
            // otherwise a recycled holder would open the previous row's user.
            iconArea.setOnClickListener {
                CybezoRedirector.openUserContactInContext(delegate.context, item.user)
            }
            // Both 3 and 6 use color_10 while 5 uses color_11, so closing and rejecting look alike
            // and only approval gets a different color.
            when (item.action) {
                3 -> { //关闭审阅节点
                    action.text = delegate.context.getString(R.string.closed_review)
                    action.setTextColor(ContextCompat.getColor(delegate.context, R.color.color_10))
                }
                5 -> { // 通过了审阅
                    action.text = delegate.context.getString(R.string.agreed)
                    action.setTextColor(ContextCompat.getColor(delegate.context, R.color.color_11))
                }
                6 -> { // 驳回
                    action.text = delegate.context.getString(R.string.reject)
                    action.setTextColor(ContextCompat.getColor(delegate.context, R.color.color_10))
                }
            }
        }
    }
}
