/*
 * Row view holder that looks up the name, date, thumbnail, checkbox and download-tag views at
 * construction and fails at once if any of them is missing from the layout. The more button and
 * anti-virus icon are optional and treated as absent when not found. It also supplies the divider
 * used by ListDividerItemDecoration, preferring a drawable set through setDivider over the default
 * resource.
 */
package com.cybezo.base.item

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.cybezo.base.R
import com.cybezo.difflist.ListDividerItemDecoration

open class BaseItemHolderNew(mContext: Context, itemView: View) : RecyclerView.ViewHolder(itemView), ListDividerItemDecoration.DividerOperateInterface {
    override fun getDividerDrawable(position: Int): Drawable {
        // Falls back to the default resource when no divider was set or it was cleared with null;
        // the !! throws if that resource cannot be loaded.
        return dividerDrawable ?: ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2)!!
    }


    protected val context: Context = mContext
    protected val nameView: TextView
    protected val dateView: TextView
    protected val thumbView: ImageView
    private val moreButton: ImageView?
    val downloadTagView: ImageView

    private val checkBox: CheckBox
    private val antiVirusView: ImageView?

    init {
        this.moreButton = itemView.findViewById<ImageView>(R.id.item_more)
        this.checkBox = itemView.findViewById<CheckBox>(R.id.radioSelected)!!
        this.thumbView = itemView.findViewById<ImageView>(R.id.album_thumb)!!
        this.antiVirusView = itemView.findViewById<ImageView>(R.id.iv_anti_virus)
        this.nameView = itemView.findViewById<TextView>(R.id.album_name)!!
        this.dateView = itemView.findViewById<TextView>(R.id.album_date)!!
        this.downloadTagView = itemView.findViewById<ImageView>(R.id.iv_download_tag)!!
    }

    private var dividerDrawable: Drawable? = null


    fun setDivider(drawable: Drawable?) {
        dividerDrawable = drawable
    }


    fun setOnMoreClickListener(listener: View.OnClickListener) {
        // Does nothing when the layout has no more button.
        moreButton?.setOnClickListener(listener)
    }

    fun setAntiVirusVisible(isShow: Boolean) {
        antiVirusView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

}
