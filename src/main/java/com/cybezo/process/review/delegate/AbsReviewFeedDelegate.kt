package com.cybezo.process.review.delegate

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.item.UserItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.proya.R

/**
 * 虽然基本上不会出现抽象的问题。但是还是想抽取下 ViewHolder 中的公共 ViewHolder
 */

abstract class AbsReviewFeedDelegate : ListAdapterDelegate<ReviewFeed>() {

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumb = view.findViewById<ImageView>(R.id.iv_thumb)!!
        private val imageText = view.findViewById<TextView>(R.id.image_text)!!
        private val name = view.findViewById<TextView>(R.id.tv_name)!!
        protected val iconArea = view.findViewById<View>(R.id.icon_area)!!
        protected val time = view.findViewById<TextView>(R.id.tv_time)!!

        protected open fun bind(item: ReviewFeed) {
            //统一处理用户头像和名字
            UserItemHolderTools.bindUserHeadChecked(thumb, imageText, item.user, false)
            name.text = item.user.name
        }
    }


}
