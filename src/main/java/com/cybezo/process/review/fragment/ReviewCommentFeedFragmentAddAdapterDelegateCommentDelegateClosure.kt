/*
 * A list delegate that inflates the approval comment item layout for each Comment and binds the
 * commenter, the time and the content into it. Taps on the head image and on the content go to
 * listeners set from outside; while a listener is unset, its taps do nothing. The holder looks up
 * its five views once, when it is created.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.item.UserItemHolderTools
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.Comment
import com.cybezo.proya.R

/**
 * 评审评论: the commenter's head and name, the time and the text (a voice comment shows its length).
 */
internal class ReviewCommentFeedFragmentAddAdapterDelegateCommentDelegateClosure(private val fragment: ReviewCommentFeedFragment, private val context: Context?) : ListAdapterDelegate<Comment>() {
    private var userClickListener: ItemClickListener<Comment>? = null
    private var contentClickListener: ItemClickListener<Comment>? = null

    fun setOnUserClickListener(listener: ItemClickListener<Comment>) {
        userClickListener = listener
    }

    fun setOnContentClickListener(listener: ItemClickListener<Comment>) {
        contentClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_approval_comment_item, parent, false))
    }

    override fun onBindViewHolder(item: Comment, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as ViewHolder
        UserItemHolderTools.bindUserHead(holder.image, holder.imageText, item.user)
        holder.nameView.text = item.user.name
        // created_at is in seconds and is scaled to milliseconds for formatting; for example, 1500
        // becomes 1500000.
        holder.timeView.text = TimeUtils.formatTime(item.created_at * 1000)
        // For example, a voice comment with voice_length 12 shows 12 followed by a double-quote
        // mark instead of its content.
        holder.contentView.text = if (item.is_voice) "${item.voice_length}\"" else item.content
        // The listener fields are read at click time, so a listener set after binding still
        // receives taps.
        holder.image.setOnClickListener { userClickListener?.onItemClick(it, item, position) }
        holder.contentView.setOnClickListener { contentClickListener?.onItemClick(it, item, position) }
    }

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each !! makes a missing view id fail when the holder is created, not later when a row is
         * bound.
         */
        val image = view.findViewById<ImageView>(R.id.image)!!
        val imageText = view.findViewById<TextView>(R.id.image_text)!!
        val nameView = view.findViewById<TextView>(R.id.tv_name)!!
        val timeView = view.findViewById<TextView>(R.id.tv_time)!!
        val contentView = view.findViewById<TextView>(R.id.tv_content)!!
    }
}
