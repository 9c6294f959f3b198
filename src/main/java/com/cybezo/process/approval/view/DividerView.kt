/*
 * A mixed-list item that shows one spacer-and-line divider described by a DividerElement. When an
 * element is supplied, the row displays once, and its holder applies the element's height, colors
 * and line visibility. Without an element, getDisplayCount returns zero, so the row never shows.
 * refresh reports the item as loaded through the listener set by attach.
 */
package com.cybezo.process.approval.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cybezo.base.list.DividerElement
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.proya.R
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface

internal class DividerView(private var context: Context,private var element: DividerElement? = null,private var hidden: Boolean = true ) : MixedListItemInterface {
    companion object {
        val TAG = DividerView::class.java.simpleName
    }

    private var listener: MixedListInterface? = null

    override fun refresh() {
        listener?.finishItemLoad(this, true)
    }

    override fun getDataCount(): Int = 1

    override fun getViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder{
        return DividerHolder(LayoutInflater.from(context).inflate(R.layout.layout_divider, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, payloads: List<Any>?) {
        // Binding is skipped without an element; the display count is zero in that case anyway.
        if (element != null) {
            (holder as DividerView.DividerHolder).bind(element!!)
        }
    }

    override fun attach(listInterface: MixedListInterface?) {
        this.listener = listInterface
    }

    private inner class DividerHolder(itemView : View) : RecyclerView.ViewHolder(itemView), ListDividerItemDecoration.PreviousDividerInterface{
        /**
         * The inflated layout must contain views with the ids space and divider, or these
         * assertions throw.
         */
        private val spaceView : View = itemView.findViewById<View>(R.id.space)!!
        private val dividerView : View = itemView.findViewById<View>(R.id.divider)!!

        fun setDividerColor(color : Int){
            dividerView.setBackgroundColor(color)
        }

        fun bind(dividerElement: DividerElement){
            setSpaceHeight(dividerElement.height)
            // A color value of 0 means the layout's existing background is kept, so a fully
            // transparent color cannot be applied through the element.
            if (dividerElement.bgColor != 0) {
                setSpaceColor(dividerElement.bgColor)
            }
            // The same zero check applies to the line color.
            if (dividerElement.lineColor != 0) {
                setDividerColor(dividerElement.lineColor)
            }
            dividerView.visibility = if (dividerElement.lineVisible) View.VISIBLE else View.GONE
        }

        fun setSpaceHeight(height : Int?){
            // A null height leaves the spacer's current height unchanged. The cast requires the
            // spacer to sit inside a LinearLayout.
            if (height != null) {
                var params = spaceView.layoutParams as LinearLayout.LayoutParams
                if (params == null) {
                    params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                } else {
                    params.height = height
                }
                spaceView.layoutParams = params
            }
        }

        fun setSpaceColor(color : Int){
            spaceView.setBackgroundColor(color)
        }

        /**
         * Answers ListDividerItemDecoration's query with false for every divider row of this item.
         */
        fun showPreviousDivider(): Boolean {
            return false;
        }

    }

    override fun getDisplayCount(): Int = if (element == null) {
            0
        } else {
            1
        }

    override fun getItemData(position: Int): Any? {
        if (element == null) {
            // Without an element, a new DividerElement built from !hidden is returned; with the
            // default hidden = true, it receives false.
            return DividerElement(!hidden)
        } else {
            return element!!
        }

    }
}
