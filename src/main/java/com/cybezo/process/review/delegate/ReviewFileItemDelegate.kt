/*
 * Binds ReviewFileItem rows into a RecyclerView list: onCreateViewHolder inflates
 * layout_review_file_item and wraps it in a ViewHolder that keeps a reference back to the
 * delegate, and onBindViewHolder passes each item and its position to bindItem. The holder reads
 * the delegate's reviewId, moreVisible flag and both optional listeners during each bind, so
 * settings and listeners should be in place before rows are bound.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.process.review.common.ReviewFileHolderUtils
import com.cybezo.proya.R
import android.widget.ImageView
import android.widget.TextView

/**
 * moreVisible chooses the trailing icon for every row: true shows the more icon and hides the
 * close icon, false does the reverse. reviewId is a var that is read on each bind, so a new value
 * only reaches rows bound after the change.
 */
class ReviewFileItemDelegate(private val context: Context, var reviewId: Long, private var moreVisible: Boolean = true) : ListAdapterDelegate<ReviewFileItem>() {
    private var moreClickListener: ItemClickListener<ReviewFileItem>? = null
    private var closeClickListener: ItemClickListener<ReviewFileItem>? = null

    fun setMoreClickListener(listener: ItemClickListener<ReviewFileItem>) {
        this.moreClickListener = listener
    }

    fun setCloseClickListener(listener: ItemClickListener<ReviewFileItem>) {
        this.closeClickListener = listener
    }

    override fun isForViewType(item: Any) = item is ReviewFileItem

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_file_item, group, false)
        return ViewHolder(this, view)
    }

    override fun onBindViewHolder(item: ReviewFileItem, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).bindItem(item,i)
    }

    class ViewHolder(private val delegate: ReviewFileItemDelegate, view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(id = R.id.iv_thumb)
        private lateinit var ivThumb: ImageView
        @ViewBind(id = R.id.tv_name)
        private lateinit var tvName: TextView
        @ViewBind(id = R.id.tv_version)
        private lateinit var tvVersion: TextView
        @ViewBind(id = R.id.iv_close)
        private lateinit var ivClose: ImageView
        @ViewBind(id = R.id.iv_more)
        private lateinit var ivMore: ImageView

        init {
            ViewBinder.bind(this, view)
        }

        fun bindItem(item: ReviewFileItem, i: Int) {
            ReviewFileHolderUtils.loadThumbnail(delegate.context, ivThumb, item,delegate.reviewId)
            tvName.text = item.name
            // Only positive versions get a label: version 3 shows "V3", while 0 or a negative
            // value hides the text with GONE so it takes no space.
            if (item.version > 0) {
                tvVersion.visibility = View.VISIBLE
                tvVersion.text = "V${item.version}"
            } else {
                tvVersion.visibility = View.GONE
            }
            if (delegate.moreVisible) {
                ivMore.visibility = View.VISIBLE
                ivClose.visibility = View.GONE
            } else {
                ivMore.visibility = View.GONE
                ivClose.visibility = View.VISIBLE
            }
            // A click handler is attached only if a listener exists when the row is bound; the
            // handler captures this item and position i, and reads the delegate's listener again
            // when the click happens.
            if (delegate.moreClickListener != null) {
                ivMore.setOnClickListener {
                    delegate.moreClickListener?.onItemClick(it, item, i)
                }
            }
            if (delegate.closeClickListener != null) {
                ivClose.setOnClickListener {
                    delegate.closeClickListener?.onItemClick(it, item, i)
                }
            }
        }

    }
}
