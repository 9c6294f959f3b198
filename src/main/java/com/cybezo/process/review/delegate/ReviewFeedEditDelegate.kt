/*
 * Renders review feed entries with action 2, listing the visitors removed from and added to a
 * review. isForViewType selects these entries, onCreateViewHolder inflates the row, and
 * onBindViewHolder passes the feed to the inner ViewHolder. The holder's bind sets the time and
 * the avatar click, then builds up to two lines of names from visitor_info.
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
import com.cybezo.model.user.Contact
import com.cybezo.proya.R

class ReviewFeedEditDelegate(private val context: Context) : AbsReviewFeedDelegate() {
    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_edit, group, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(item: ReviewFeed, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as ViewHolder
        holder.bind(item)
    }

    override fun isForViewType(item: Any): Boolean = item is ReviewFeed && item.action == 2

    private inner class ViewHolder(view: View) : AbsReviewFeedDelegate.ViewHolder(view) {
        private val deleteView: TextView = view.findViewById<TextView>(R.id.tv_delete)!!
        private val addView: TextView = view.findViewById<TextView>(R.id.tv_add)!!
        override fun bind(item: ReviewFeed) {
            super.bind(item)
            time.text = TimeUtils.formatTime(context.resources, item.`created_at`)
            iconArea.setOnClickListener { CybezoRedirector.openUserContactInContext(context, item.user) }
            // Either list may be null. A null list and an empty list both hide the matching line.
            val deleteMembers: List<Contact>? = item.visitor_info.delete_visitors
            val addMembers: List<Contact>? = item.visitor_info.add_visitors
            if (deleteMembers != null && !deleteMembers.isEmpty()) {
                deleteView.visibility = View.VISIBLE
                val builder = StringBuilder()
                // Names are joined with the ideographic comma, added only before the last index so
                // there is no trailing separator: [A, B, C] gives A、B、C, and a single contact
                // gives just its name.
                var i = 0
                for (contact in deleteMembers) {
                    builder.append(contact.getName())
                    if (i < deleteMembers.lastIndex) {
                        builder.append("、")
                    }
                    i++
                }
                // The joined names fill the placeholder in delete_something.
                deleteView.text = context.getString(R.string.delete_something, builder)
            } else {
                deleteView.visibility = View.GONE
            }
            if (addMembers != null && !addMembers.isEmpty()) {
                addView.visibility = View.VISIBLE
                val builder = StringBuilder()
                // The added visitors are joined the same way as the removed ones, then placed into
                // add_something.
                var i = 0
                for (contact in addMembers) {
                    builder.append(contact.getName())
                    if (i < addMembers.lastIndex) {
                        builder.append("、")
                    }
                    i++
                }
                addView.text = context.getString(R.string.add_something, builder)
            } else {
                addView.visibility = View.GONE
            }
        }
    }
}
