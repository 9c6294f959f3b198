/*
 * Binds each ApprovalItem to a row: name, size info and a thumbnail through ItemHolderTools, plus
 * an optional version label. The info and the thumbnail each get the item's no-permission flag
 * from PermissionsManager. The reviewId fixed at construction is passed to the thumbnail call for
 * every row.
 */
package com.cybezo.process.approval.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.proya.R
import com.cybezo.service.permission.PermissionsManager

class ApprovalItemDelegate(private val context: Context, private val reviewId: Long) : ListAdapterDelegate<ApprovalItem>() {

    override fun onBindViewHolder(item: ApprovalItem, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // The cast relies on the holder having been created by this delegate's onCreateViewHolder;
        // any other holder throws ClassCastException.
        holder as ViewHolder
        holder.bind(item)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.layout_approval_item, viewGroup, false)
        return ViewHolder(this, root)
    }

    private class ViewHolder(val delegate: ApprovalItemDelegate, root: View) : RecyclerView.ViewHolder(root) {

        /**
         * The non-null assertions make holder construction fail at once if the layout lacks one of
         * these ids.
         */
        private val ivThumb = root.findViewById<ImageView>(R.id.iv_thumb)!!
        private val tvName = root.findViewById<TextView>(R.id.tv_name)!!
        private val tvSize = root.findViewById<TextView>(R.id.tv_size)!!
        private val tvVersion = root.findViewById<TextView>(R.id.tv_version)!!

        fun bind(approvalItem: ApprovalItem) {
            val context = delegate.context
            val item = approvalItem.item
            ItemHolderTools.setItemName(context, item, tvName)
            ItemHolderTools.setItemInfo(context, item, tvSize, PermissionsManager.hasNoPermission(item))
            ItemHolderTools.setItemIconWithVersion(context, item, ivThumb, delegate.reviewId, PermissionsManager.hasNoPermission(item))
            // Both branches set visibility because holders are recycled; version 3 shows "V3",
            // while 0 or below hides the label.
            if (approvalItem.version <= 0) {
                tvVersion.visibility = View.GONE
            } else {
                tvVersion.visibility = View.VISIBLE
                val text = "V${approvalItem.version}"
                tvVersion.text = text
            }
        }
    }
}
