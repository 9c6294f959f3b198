/*
 * Renders MenuItemBean entries as single icon rows in a delegate-based list. getItemClass ties the
 * delegate to that bean type, onCreateViewHolder inflates the row layout, and binding sets the
 * icon image and dims it when the item is disabled.
 */
package com.cybezo.process.review.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cybezo.base.common.MenuItemBean
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.proya.R

class AddReviewMemberActionDelegate(private val context: Context) : ListAdapterDelegate<MenuItemBean>() {
    override fun getItemClass(): Class<*> {
        return MenuItemBean::class.java
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_add_review_member_action, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(item: MenuItemBean, position: Int, holder: RecyclerView.ViewHolder, payloads: List<out Any?>) {
        val delegateHolder = holder as Holder
        delegateHolder.bindItem(item)
    }

    private inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation throw at once if the layout lacks R.id.image.
         */
        private val icon = itemView.findViewById<ImageView>(R.id.image)!!

        fun bindItem(itemBeen: MenuItemBean) {
            icon.setImageResource(itemBeen.ImageResNormal)
            // Disabled items stay visible at half opacity (0.5), and enabled ones are shown at
            // full opacity (1).
            icon.alpha = if (itemBeen.enable) 1f else 0.5f
        }
    }
}
