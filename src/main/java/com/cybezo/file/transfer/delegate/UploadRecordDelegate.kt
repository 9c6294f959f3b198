/*
 * Provides a list adapter delegate that shows upload records that have not succeeded, inflating
 * one transfer row per record. The row's close and state buttons are wired to the shared
 * UploadHelper instance. isForViewType selects the records, onCreateViewHolder builds the holder,
 * and onBindViewHolder binds the data and listeners each time a row is bound.
 */
package com.cybezo.file.transfer.delegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.R
import com.cybezo.file.transfer.holder.UploadRecordHolder
import com.cybezo.io.upload.UploadHelper
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState

class UploadRecordDelegate(private val context: Context):ListAdapterDelegate<NewUploadRecord>() {

    /**
     * Loaded once per delegate and shared by every holder it binds.
     */
    private var divider:Drawable? = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return UploadRecordHolder(context,LayoutInflater.from(context).inflate(R.layout.transfer_item,parent,false))
    }

    protected override fun onBindViewHolder(item: NewUploadRecord, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val holder:UploadRecordHolder = holder as UploadRecordHolder
        holder.bind(item)
        // Listeners capture the item bound this time, so a recycled holder acts on its new record
        // after rebinding.
        holder.setCloseClickListener(View.OnClickListener { UploadHelper.instance.cancelRecord(item) })
        // Finished uploads are re-queued if paused or failed; running ones get paused
        holder.setStateClickListener(View.OnClickListener {
            if (UploadState.isFinished(item.state) && !UploadState.isWaitingForNet(item.state)){
                // A finished record whose state is neither paused nor failed is left alone, and
                // the click does nothing.
                if (!(UploadState.isPaused(item.state) || UploadState.isFailed(item.state)) || UploadState.isWaitingForNet(item.state)){
                    return@OnClickListener
                }
                UploadHelper.instance.enqueueRecord(item)
            }else{
                UploadHelper.instance.pauseRecord(item)
            }
        })
        holder.setDividerDrawable(divider!!)
    }

    override fun isForViewType(item: Any): Boolean {
        // Records whose state counts as succeeded are not matched here, whatever else their state
        // says.
        return item is NewUploadRecord && !UploadState.isSucceed(item.state)
    }
}
