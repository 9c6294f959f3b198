/*
 * DiffUtil callback for the bookmark list before and after a refresh. Items match only when they
 * are the same instance (===), and contents match by equals (==), so an equal but newly created
 * object counts as a removal plus an insertion.
 */
package com.cybezo.file.bookmark

import android.support.v7.util.DiffUtil
import java.io.Serializable

/** 常用列表刷新前后两份数据的差异：同一对象视为同一项，内容按 equals 比较 */
internal class BookmarkListFragmentBindViewClosure7x1(
    private val oldItems: List<Serializable>,
    private val newItems: List<Serializable>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition] === newItems[newPosition]

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition] == newItems[newPosition]
}
