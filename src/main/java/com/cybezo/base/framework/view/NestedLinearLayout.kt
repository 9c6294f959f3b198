/*
 * A LinearLayout that shows a list without recycling. setItems stores a copy of the items.
 * rebuildViews then clears every child and creates one bound view per item through the first
 * registered delegate that accepts it. Delegates must be added and items set before rebuildViews,
 * because nothing rebuilds on its own.
 */
package com.cybezo.base.framework.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cybezo.difflist.ListAdapterDelegate

import java.io.Serializable

class NestedLinearLayout : LinearLayout {
    private val delegates = ArrayList<ListAdapterDelegate<Serializable>>()
    private val items = ArrayList<Serializable>()

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun rebuildViews() {
        removeAllViews()
        items.forEachIndexed { index: Int, item: Serializable ->
            var delegate: ListAdapterDelegate<Serializable>? = null
            for (i in delegates) {
                if (i.isForViewType(item)) {
                    delegate = i
                    break
                }
            }
            // An item that no delegate accepts aborts the rebuild, leaving only the views added up
            // to that point.
            if (delegate == null) throw IllegalStateException("all items are not map to delegate")
            val holder = delegate.onCreateViewHolder(this)
            // An empty payload list makes the delegate bind the item in full.
            delegate.bindViewHolder(item, index, holder, mutableListOf())
            addView(holder.itemView)
        }
    }

    fun addDelegate(delegate: Any) {
        delegates.add(delegate as ListAdapterDelegate<Serializable>)
    }

    fun setItems(items: List<Serializable>) {
        this.items.clear()
        this.items.addAll(items)
    }
}
