/*
 * Shows review-feed entries with action 7 as a row describing a target review node: its sort
 * position, its kind and the people attached to it. After the base avatar and name binding, bind
 * formats the time and opens the poster's contact when the icon area is tapped. It then converts
 * targetInfo.type through ReviewUtils.toReviewNodeType and picks a kind label. Last, it fills the
 * reviewer line either with the single committer or with a joined list of reviewers.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.process.review.common.ReviewNodeType
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.proya.R

class ReviewFeedBackDelegate(private val context: Context) : AbsReviewFeedDelegate() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(this, LayoutInflater.from(context).inflate(R.layout.layout_review_feed_back, parent, false))
    }

    override fun onBindViewHolder(item: ReviewFeed, index: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    override fun isForViewType(item: Any): Boolean {
        return item is ReviewFeed && item.action == 7
    }

    private class ViewHolder(val delegate: ReviewFeedBackDelegate, view: View) :
            AbsReviewFeedDelegate.ViewHolder(view) {
        private val sort = view.findViewById<TextView>(R.id.tv_sort)!!
        private val type = view.findViewById<TextView>(R.id.tv_type)!!
        private val reviewer = view.findViewById<TextView>(R.id.tv_reviewer)!!
        public override fun bind(item: ReviewFeed) {
            super.bind(item)
            time.text = TimeUtils.formatTime(delegate.context.resources, item.created_at)

            // The listener is re-set on each bind so it points at this item rather than at a
            // recycled holder's previous one.
            iconArea.setOnClickListener {
                CybezoRedirector.openUserContactInContext(delegate.context, item.user)
            }
            val targetInfo = item.target_info
            // definition_sort is shown as plain text, so a value of 2 displays as "2".
            sort.text = targetInfo.definition_sort.toString()
            val reviewNodeType = ReviewUtils.toReviewNodeType(targetInfo.type)
            when (reviewNodeType) {
                ReviewNodeType.Single -> { // 单人审阅
                    type.text = delegate.context.getString(R.string.single_review)
                }
                ReviewNodeType.Multiple -> { // 多人审阅
                    type.text = delegate.context.getString(R.string.muliti_review)
                }
                ReviewNodeType.Commit -> { // 提交文件
                    type.text = delegate.context.getString(R.string.commit_file)
                }
                // An unknown kind clears the label so a reused holder does not keep the previous
                // row's type text.
                ReviewNodeType.Unknow -> {
                    type.text = ""
                }
            }
            // Commit nodes name only the first user, so users must be non-empty here; an empty
            // list throws IndexOutOfBoundsException.
            if (reviewNodeType == ReviewNodeType.Commit) {
                reviewer.text =
                        delegate.context.getString(R.string.commitor_with_name, targetInfo.users[0].name)
            } else {
                reviewer.text =
                        delegate.context.getString(
                                R.string.review_target_user_with_colon,
                                run {
                                    StringBuilder().apply {
                                        targetInfo.users.forEachIndexed { index, contact ->
                                            append(contact.name)

                                            // The separator 、 goes between names but not after the
                                            // last one. For users A, B and C the result is
                                            // "A、B、C", and one user gives just that name. An empty
                                            // list gives an empty string, since nothing is
                                            // appended.
                                            if (index < targetInfo.users.lastIndex) {
                                                append("、")
                                            }
                                        }
                                    }
                                }
                        )
            }
        }
    }
}
