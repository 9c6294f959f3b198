/*
 * Binds ReviewFileItem rows for a file history list, with a time, thumbnail, name, optional
 * version label and formatted size in each row. The ViewHolder looks up its views once at
 * construction and then reads the delegate's listener, reviewId, count and hintHidden on every
 * bind. It also implements DividerOperateInterface, which gives the list decoration one divider
 * drawable for every row.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.difflist.ListDividerItemDecoration.DividerOperateInterface
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.process.review.common.ReviewFileHolderUtils
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.proya.R

/**
 * count is fixed at construction and is compared with the bound position to find the last row, so
 * it must match the number of items the list shows.
 */
class ReviewFileItemHistoryDelegate(private val context: Context, var reviewId: Long, private val count: Int) : ListAdapterDelegate<ReviewFileItem>() {
    private var clickListener: ItemClickListener<ReviewFileItem>? = null
    /**
     * Can be set at any time, but only rows bound after the change pick up the new value.
     */
    var hintHidden = false

    fun setClickListener(listener: ItemClickListener<ReviewFileItem>) {
        this.clickListener = listener
    }

    override fun isForViewType(item: Any) = item is ReviewFileItem

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_file_history_item, group, false)
        return ViewHolder(this, view)
    }

    override fun onBindViewHolder(item: ReviewFileItem, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).bindItem(item, i)
    }

    class ViewHolder(private val delegate: ReviewFileItemHistoryDelegate, view: View) : RecyclerView.ViewHolder(view), DividerOperateInterface {
        /**
         * Each lookup uses !!, so a layout missing any of these ids throws when the holder is
         * created rather than during binding.
         */
        private val contentView: View = view.findViewById<View>(R.id.content)!!
        private val timeView: TextView = view.findViewById<TextView>(R.id.tv_time)!!
        private val thumbView: ImageView = view.findViewById<ImageView>(R.id.iv_thumb)!!
        private val nameView: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        private val versionView: TextView = view.findViewById<TextView>(R.id.tv_version)!!
        private val sizeView: TextView = view.findViewById<TextView>(R.id.tv_size)!!
        private val hintView: View = view.findViewById<View>(R.id.fl_hint_info)!!
        /**
         * Loaded once per holder; getDividerDrawable ignores its index and returns this same
         * drawable for every row.
         */
        private val divider = ContextCompat.getDrawable(delegate.context, R.drawable.item_divider_list_vertical_v2)!!
        override fun getDividerDrawable(i: Int) = divider


        fun bindItem(item: ReviewFileItem, i: Int) {
            // The listener is attached only if one exists at bind time; the lambda captures this
            // item and position i.
            if (delegate.clickListener != null) {
                contentView.setOnClickListener {
                    delegate.clickListener?.onItemClick(it, item, i)
                }
            }
            ReviewFileHolderUtils.loadThumbnail(delegate.context, thumbView, item,delegate.reviewId)
            // Position 0 gets the blue stroke background, which sets the first entry apart from
            // every later row.
            contentView.setBackgroundResource(if (i == 0) R.drawable.bg_ripple_blue_stroke else R.drawable.bg_ripple_default_item)
            timeView.text = TimeUtils.formatTime(item.created_at * 1000)
            nameView.text = item.name
            // The version label appears only when isYiqixie is false; otherwise it is hidden with
            // GONE.
            if (!item.isYiqixie) {
                versionView.visibility = View.VISIBLE
                versionView.text = ReviewUtils.getVersionLabel(item)
            } else {
                versionView.visibility = View.GONE
            }
            sizeView.text = SystemHelper.formatFileSize(item.size)
            // The hint is shown under the last item only
            if (i == delegate.count - 1 && !delegate.hintHidden) {
                // With count 4, only i == 3 can show the hint, and then only while hintHidden is
                // false; with count 0, no position matches.
                hintView.visibility = View.VISIBLE
            } else {
                hintView.visibility = View.GONE
            }
        }
    }
}
