package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.process.review.common.ReviewFileHolderUtils
import com.cybezo.proya.R

class ReviewFeedFileItemDelegate(private val context: Context) : ListAdapterDelegate<ReviewFileItem>() {
    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_file_item, group, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(item: ReviewFileItem, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as ViewHolder
        holder.bind(item)
    }

    override fun isForViewType(data: Any): Boolean = data is ReviewFileItem

    internal inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumbView: ImageView = view.findViewById<ImageView>(R.id.iv_thumb)!!
        private val nameView: TextView = view.findViewById<TextView>(R.id.tv_name)!!

        fun bind(item: ReviewFileItem) {
            ReviewFileHolderUtils.loadThumbnail(thumbView, item)
            nameView.text = item.name
        }
    }
}
