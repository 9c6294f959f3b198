/*
 * Holds the thumbnail, name and description views of a finished-transfer row, looked up once at
 * construction. It also answers a list divider decoration with the drawable it should draw.
 */
package com.cybezo.file.transfer.holder

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.file.R

/**
 * A finished transfer (upload or offline copy): thumbnail, name and a line of description.
 */
open class TransferSucceedRecordHolder(view: View) : RecyclerView.ViewHolder(view), ListDividerItemDecoration.DividerOperateInterface {

    /**
     * Each id must exist in the inflated layout; a missing view throws during construction.
     */
    val ivThumbnail: ImageView = view.findViewById<ImageView>(R.id.iv_thumbnail)!!
    val tvName: TextView = view.findViewById<TextView>(R.id.tv_name)!!
    val tvDesc: TextView = view.findViewById<TextView>(R.id.tv_desc)!!
    /**
     * Null until setDividerDrawable is called. The same drawable is returned whatever parent value
     * the decoration passes.
     */
    private var dividerDrawable: Drawable? = null

    override fun getDividerDrawable(parent: Int): Drawable? {
        return dividerDrawable
    }

    fun setDividerDrawable(dividerDrawable: Drawable?) {
        this.dividerDrawable = dividerDrawable
    }
}
