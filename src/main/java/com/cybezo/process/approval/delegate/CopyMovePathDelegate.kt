/*
 * Shows where a copy or move goes from and to, as two breadcrumb rows under one heading. The
 * delegate takes a list whose index 0 is the source item and index 1 is the target item. For each
 * item, bind builds a path of its space, then its ancestor path entries, then the item itself. It
 * passes that path to a `PathViewHolder`, which turns each entry into a title through `getTitle`.
 * The `isCopy` flag is fixed at construction and picks the heading text once, in the holder's
 * `init`.
 */
package com.cybezo.process.approval.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cybezo.base.item.BasePathTitleHolder
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.SpaceType
import com.cybezo.model.item.BaseItem
import com.cybezo.proya.R

import java.io.Serializable

/**
 * 复制、移动路径
 */
class CopyMovePathDelegate : ListAdapterDelegate<ArrayList<BaseItem>> {
    private val context: Context
    /**
     * Chooses between the copy and move heading strings; it is read only when a holder is created.
     */
    private val isCopy: Boolean

    constructor(context: Context, isCopy: Boolean) : super() {
        this.context = context
        this.isCopy = isCopy
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_copy_move_path, parent, false))
    }

    override fun onBindViewHolder(item: ArrayList<BaseItem>, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).bind(item)
    }

    /**
     * Generic types are erased, so any `ArrayList` matches here whatever its elements are; the
     * cast in `onBindViewHolder` relies on the list actually holding `BaseItem`s.
     */
    override fun isForViewType(item: Any): Boolean {
        return item is ArrayList<*>
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(id = R.id.tv_path_title)
        private lateinit var tvPathTitle: TextView
        @ViewBind(id = R.id.ll_src_path)
        private lateinit var llSrcPath: View
        @ViewBind(id = R.id.ll_tar_path)
        private lateinit var llTarPath: View
        private var srcPathHolder: PathViewHolder
        private var tarPathHolder: PathViewHolder

        init {
            // The `@ViewBind` fields are `lateinit`, so reading `llSrcPath` or `llTarPath` before
            // this call would throw.
            ViewBinder.bind(this@ViewHolder, view)
            val bgColor = ContextCompat.getColor(context, R.color.transparent)
            val textClickColor = ContextCompat.getColor(context, R.color.color_4)
            val textDefaultColor = ContextCompat.getColor(context, R.color.black)
            // Both path holders share the same colours: transparent background, `color_4` for
            // clickable title text, black for default text, and the route arrow drawable between
            // titles.
            srcPathHolder = PathViewHolder(llSrcPath, -1, bgColor, textClickColor, textDefaultColor, R.drawable.vector_arrow_route)
            srcPathHolder.setTitleLayout(R.layout.layout_copy_move_path_item)
            srcPathHolder.setClickAll(false)
            tarPathHolder = PathViewHolder(llTarPath, -1, bgColor, textClickColor, textDefaultColor, R.drawable.vector_arrow_route)
            tarPathHolder.setTitleLayout(R.layout.layout_copy_move_path_item)
            tarPathHolder.setClickAll(false)
            if (isCopy) {
                tvPathTitle.setText(context.getString(R.string.copy_path))
            } else {
                tvPathTitle.setText(context.getString(R.string.move_path))
            }
        }

        fun bind(items: ArrayList<BaseItem>) {
            // Needs at least two elements; a shorter list throws `IndexOutOfBoundsException` here
            // or at `items[1]`.
            val srcItem = items[0]
            val srcPath = ArrayList<Serializable>()
            srcPath.add(srcItem.full_space)
            if (srcItem.path != null) {
                srcPath.addAll(srcItem.path)
            }
            srcPath.add(srcItem)
            // Example: a source file f inside folders A/B of space S yields [S, A, B, f], and the
            // space S is also passed as the first argument.
            srcPathHolder.bindPath(srcPath[0], srcPath)

            val tarItem = items[1]
            val tarPath = ArrayList<Serializable>()
            tarPath.add(tarItem.full_space)
            if (tarItem.path != null) {
                tarPath.addAll(tarItem.path)
            }
            // The target itself is only shown when it has a valid id
            if (tarItem.id > 0L) {
                tarPath.add(tarItem)
            }
            // When the target's id is 0 or negative, the breadcrumb ends at its last ancestor, or
            // at just the space if it has no path.
            tarPathHolder.bindPath(tarPath[0], tarPath)
        }
    }


    /**
     * Declared `inner` so `getTitle` can reach the delegate's `context` for space names.
     */
    private inner class PathViewHolder : BasePathTitleHolder<Serializable> {

        constructor(view: View, titleBgHeight: Int, titleBgColor: Int, titleTextClickAbleColor: Int, titleTextDefaultColor: Int, titleArrowRes: Int) : super(view, titleBgHeight, titleBgColor, titleTextClickAbleColor, titleTextDefaultColor, titleArrowRes, 0)

        /**
         * A `SpaceType` is shown by its resolved space name and a `BaseItem` by its `name`; any
         * other entry gets an empty title.
         */
        override fun getTitle(data: Serializable): String {
            if (data is SpaceType) {
                return ItemHolderTools.getSpaceName(context, data)
            } else if (data is BaseItem) {
                return data.name
            } else {
                return ""
            }
        }
    }
}
