/*
 * Diffs two nullable lists with DiffUtil and sends the resulting change notifications to a
 * RecyclerView adapter. The private callback treats a null list as empty and routes its item and
 * content checks to the two open methods, so subclasses change matching by overriding them.
 */
package com.cybezo.base.framework.mvvm

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

open class AdapterDiff(
        val oldList: List<Any>?,
        val newList: List<Any>?
) {

    open fun diffAndDispatch(
            adapter: RecyclerView.Adapter<*>
    ) {
        val diff = DiffUtil.calculateDiff(mDiffCallback)
        diff.dispatchUpdatesTo(adapter)
    }

    open fun isSameReference(oldItem: Any?, newItem: Any?): Boolean {
        return oldItem === newItem
    }

    /**
     * not allow [oldItem] or [newItem] are null
     */
    open fun areItemsEqual(oldItem: Any?, newItem: Any?): Boolean {
        @Suppress("EqualsBetweenInconvertibleTypes")
        return oldItem != null && oldItem == newItem
    }

    private val mDiffCallback = object : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areItemsEqual(oldList?.get(oldItemPosition), newList?.get(newItemPosition))
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // DiffUtil asks this only for pairs that areItemsEqual already matched, so by default
            // an equal but distinct object counts as changed and its row is rebound.
            return isSameReference(oldList?.get(oldItemPosition), newList?.get(newItemPosition))
        }
    }
}
