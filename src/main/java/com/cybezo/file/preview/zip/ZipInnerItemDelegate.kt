/*
 * Renders entries of a zip archive as rows in a RecyclerView list, as one delegate among others in
 * a list adapter. Each row is inflated from a fixed layout and bound to its entry's name,
 * formatted size and an icon. A folder icon is used for directories, and an extension-based icon
 * otherwise. The moreVisible flag and the click listener are read when a row is bound or clicked,
 * so changes reach only rows bound or clicked afterwards. A divider drawable is loaded once and
 * handed to every holder for the list's divider decoration.
 */
package com.cybezo.file.preview.zip

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.model.FileType
import com.cybezo.model.zip.ZipInnerItem
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class ZipInnerItemDelegate(private val context: Context) : ListAdapterDelegate<ZipInnerItem>() {

    var moreVisible: Boolean = false
    private var itemClickListener: ItemClickListener<ZipInnerItem>? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Shared by all holders; may be null if the resource cannot be resolved.
     */
    private val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2)

    fun setItemClickListener(listener: ItemClickListener<ZipInnerItem>?) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return MyViewHolder(inflater.inflate(R.layout.layout_zip_inner_item, group, false))
    }

    override fun getItemClass(): Class<out Any> {
        return ZipInnerItem::class.java
    }

    override fun onBindViewHolder(item: ZipInnerItem, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        if (holder is MyViewHolder) {
            holder.bind(item)
            holder.setDivider(divider)
            // Holders are recycled, so both branches set visibility explicitly; each bind also
            // replaces the previous click handler on the reused button.
            if (moreVisible) {
                holder.moreButton?.visibility = View.VISIBLE
                holder.moreButton?.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(view: View?) {
                        VdsAgent.onClick(this, view)
                        // The listener is read at click time, so one set after binding still
                        // receives clicks; if it is null the click is dropped. The position passed
                        // is the one captured at bind time.
                        val listener = itemClickListener
                        listener?.onItemClick((holder as MyViewHolder).moreButton, item, position)
                    }
                })
            } else {
                holder.moreButton?.visibility = View.GONE
            }
        }
    }

    /**
     * Every view lookup is nullable, so a row layout missing an id just skips that field.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ListDividerItemDecoration.DividerOperateInterface {

        private var divider: Drawable? = null
        private val thumb: ImageView? = itemView.findViewById(R.id.iv_thumb)
        private val name: TextView? = itemView.findViewById(R.id.tv_name)
        private val date: TextView? = itemView.findViewById(R.id.tv_date)
        val moreButton: ImageView? = itemView.findViewById(R.id.item_more)

        fun bind(item: ZipInnerItem) {
            name?.text = item.name
            // The view with id tv_date receives the formatted size, not a date.
            date?.text = SystemHelper.formatFileSize(item.size)
            if (item.is_dir) {
                thumb?.setImageResource(R.drawable.vector_type_folder_personal)
            } else {
                thumb?.setImageResource(ImageLoaderHelper.getIconResId(FileType.getFileType(item.extension)))
            }
        }

        /**
         * The index is ignored; every row returns the same drawable, which stays null until
         * setDivider runs.
         */
        override fun getDividerDrawable(i: Int): Drawable? {
            return divider
        }

        fun setDivider(divider: Drawable?) {
            this.divider = divider
        }
    }
}
