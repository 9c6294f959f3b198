/*
 * Shows finished offline records in the transfer list. Each row's ViewHolder is wrapped in a
 * SwipeViewHolder when it is created. On bind, the wrapper gets fresh menu items and the menu
 * listener, and the inner holder fills in the thumbnail, name, and size and finish-time text.
 * isForViewType limits this delegate to NewOfflineRecord items whose state counts as succeeded.
 */
package com.cybezo.file.transfer.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.common.swipedelegate.SwipeViewHolder
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.file.transfer.holder.TransferSucceedRecordHolder
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.cybezo.service.permission.PermissionsManager

class SucceedOfflineRecordDelegate(context: Context) : SucceedTransportItemDelegate<NewOfflineRecord>(context) {

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.transfer_succeed_item, group, false)
        val holder = ViewHolder(view, context)
        // Binding casts back to SwipeViewHolder and then its wrappedHolder to ViewHolder, so both
        // layers must be created here.
        return SwipeViewHolder(context, group, holder)
    }

    override fun onBindViewHolder(item: NewOfflineRecord, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val viewHolder = holder as SwipeViewHolder
        // Menu items are rebuilt on every bind because a recycled holder may have shown another
        // record.
        viewHolder.setMenuItems(*buildMenuItems(item, position).toTypedArray())
        // When no listener is set, the menu items are still shown but nothing is bound to handle
        // their taps.
        if (swipeMenuListener != null) {
            viewHolder.bindMenuClickListener(item, swipeMenuListener)
        }
        val normalViewHolder = viewHolder.wrappedHolder as ViewHolder
        normalViewHolder.bindRecord(item)
        normalViewHolder.setDividerDrawable(divider)
    }

    override fun isForViewType(item: Any): Boolean = item is NewOfflineRecord && OfflineState.isSucceed(item.getState())

    class ViewHolder(view: View, private val context: Context) : TransferSucceedRecordHolder(view) {

        fun bindRecord(record: NewOfflineRecord) {
            ItemHolderTools.setItemThumbnail(context, record.fileItem, ivThumbnail, PermissionsManager.hasNoPermission(record.fileItem))
            tvName.text = record.fileItem.name
            // The description is the formatted size, the comma string, then finished_at.
            // finishedTime is divided by 1000 before formatting, so 1500000 reaches formatTime as
            // 1500.
            tvDesc.text = SystemHelper.formatFileSize(record.total) + context.getString(R.string.comma) + context.getString(R.string.finished_at, TimeUtils.formatTime(context.resources, record.finishedTime / 1000))
        }

    }


}
