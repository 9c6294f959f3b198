/*
 * Renders review feed entries whose action is 1 or 4 as a row with a header and a nested list of
 * the review's files. isForViewType selects the entries, onCreateViewHolder inflates the row, and
 * onBindViewHolder passes the ReviewFeed to the inner ViewHolder's bind. bind fills the texts,
 * copies the review's files into the holder's fileItems list and calls showFiles in the collapsed
 * state. Tapping the expand toggle in the nested list calls showFiles again with the opposite
 * state over the same fileItems. The nested adapter, toggle element and file list all live in the
 * holder and are reused by every bind.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.proya.R
import java.io.Serializable

class ReviewFeedCommitDelegate(private val context: Context) : AbsReviewFeedDelegate() {
    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_commit, group, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(item: ReviewFeed, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as ViewHolder
        holder.bind(item)
    }

    /**
     * Actions 1 and 4 share this row layout, and bind has a label only for these two values.
     */
    override fun isForViewType(item: Any): Boolean = item is ReviewFeed && (item.action == 1 || item.action == 4)

    private inner class ViewHolder(view: View) : AbsReviewFeedDelegate.ViewHolder(view) {
        private val actionView: TextView = view.findViewById<TextView>(R.id.tv_action)!!
        private val titleView: TextView = view.findViewById<TextView>(R.id.tv_title)!!
        private val descView: TextView = view.findViewById<TextView>(R.id.tv_desc)!!
        private val updateView: TextView = view.findViewById<TextView>(R.id.tv_update)!!
        private val fileListView: RecyclerView = view.findViewById<RecyclerView>(R.id.file_list)!!
        private val adapter: ListDelegationAdapter<Serializable> = ListDelegationAdapter<Serializable>()
        // One toggle element per holder is changed on each showFiles call rather than created
        // again, so its count and expand flag always describe the list shown last.
        private val expandElement = ExpandElement(false, 0)
        // This holds the full file list of the feed currently bound. The toggle's click handler
        // reads it, so bind must refill it before showFiles runs.
        private val fileItems: ArrayList<ReviewFileItem> = ArrayList<ReviewFileItem>()

        init {
            // Vertical scrolling is turned off so the nested file list does not scroll on its own
            // inside the feed row.
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }.run {
                fileListView.layoutManager = this
            }
            fileListView.adapter = adapter
            adapter.addDelegate(object : ExpandElementDelegate(context) {
                override fun onItemClick(view: View, value: ExpandElement, i: Int) {
                    // The toggle flips the state: an expanded list collapses back to
                    // MAX_VISIBLE_FILES entries, and a collapsed list shows every file.
                    if (value.expand) {
                        showFiles(fileItems, false)
                    } else {
                        showFiles(fileItems, true)
                    }
                }
            })
            adapter.addDelegate(ReviewFeedFileItemDelegate(context))
        }

        // Collapsed lists show only the first MAX_VISIBLE_FILES files plus an expand toggle.
        private fun showFiles(mReviewFeed: List<ReviewFileItem>, expand: Boolean) {
            // With no files, the list is hidden and setItems is not called, so the adapter keeps
            // its earlier items.
            if (mReviewFeed.isEmpty()) {
                fileListView.visibility = View.GONE
            } else {
                fileListView.visibility = View.VISIBLE
                val item = ArrayList<Serializable>()
                // Example with 5 files: collapsed shows files 0 to 2 plus the toggle with count 5,
                // and expanded shows all 5 plus the toggle. With 3 or fewer files, all of them are
                // shown and no toggle is added, because the check below uses the full size.
                item.addAll(
                        if (mReviewFeed.size > MAX_VISIBLE_FILES && !expand) mReviewFeed.subList(0, MAX_VISIBLE_FILES) else mReviewFeed)
                if (mReviewFeed.size > MAX_VISIBLE_FILES) {
                    expandElement.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                    // The toggle's look is set again on every call, because the same element
                    // object is reused each time.
                    expandElement.setTextColor(ContextCompat.getColor(itemView.context, R.color.apapter_item_subtitle))
                    expandElement.setBackground(R.drawable.button_transparent_selector)
                    expandElement.expand = expand
                    expandElement.count = mReviewFeed.size
                    item.add(expandElement)
                }
                adapter.setItems(item)
            }
        }

        override fun bind(item: ReviewFeed) {
            super.bind(item)
            time.text = TimeUtils.formatTime(context.resources, item.`created_at`)
            iconArea.setOnClickListener { CybezoRedirector.openUserContactInContext(context, item.user) }
            // The holder is reused across feeds, so the previous feed's files are cleared first.
            // Because of the final showFiles call, every bind starts collapsed.
            fileItems.clear()
            fileItems.addAll(item.review_info.items)
            when (item.action) {
                1 -> {
                    actionView.text = context.getString(R.string.inited_review)
                }
                4 -> {
                    actionView.text = context.getString(R.string.recommitted_review)
                }
            }
            if (!TextUtils.isEmpty(item.review_info.name)) {
                titleView.visibility = View.VISIBLE
                // The title is review_title and the name joined by a full-width colon. An empty or
                // null name hides the view instead.
                titleView.text = context.getString(R.string.review_title) + "：" + item.review_info.name
            } else {
                titleView.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(item.review_info.description)) {
                descView.visibility = View.VISIBLE
                // The description fills the placeholder in remarks_with_info. An empty or null
                // description hides the line.
                descView.text = context.getString(R.string.remarks_with_info, item.review_info.description)
            } else {
                descView.visibility = View.GONE
            }
            // The text of updateView comes from the layout, and only its visibility depends on
            // definition_update.
            if (item.review_info.definition_update) {
                updateView.visibility = View.VISIBLE
            } else {
                updateView.visibility = View.GONE
            }
            showFiles(fileItems, false)
        }
    }

    companion object {
        /**
         * This is the collapsed limit. The toggle only appears when a review has more files than
         * this.
         */
        private val MAX_VISIBLE_FILES = 3
    }
}
