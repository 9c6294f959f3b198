/*
 * Renders folder entries of a BaseItem list as swipeable rows. onCreateViewHolder wraps a
 * CollabFolderItemHolder inside a SwipeViewHolder, and every later method casts back through that
 * wrapper, so the two must stay paired. On each bind the swipe menu is rebuilt from the item's
 * frequent-use flag and share permission before the inner holder is filled. Listeners are stored
 * by the setters and read at bind or click time.
 */
package com.cybezo.file.folderlist.adapters.delegates

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.common.swipedelegate.SwipeViewHolder
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.R
import com.cybezo.file.folderlist.holder.CollabFolderItemHolder
import com.cybezo.model.item.BaseItem
import com.cybezo.service.permission.PermissionsManager

class CollabFolderItemDelegate(private val context: Context) : ListAdapterDelegate<BaseItem>() {

    /**
     * Resolved once per delegate and shared by every bound row; the !! throws during construction
     * if the drawable cannot be resolved.
     */
    private var divider: Drawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2)!!

    private var itemClickListener: ItemClickListener<BaseItem>? = null
    private var swipeMenuClickListener: OnSwipeMenuClickListener<BaseItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.collab_folder_item, parent, false)
        return SwipeViewHolder(context, parent, CollabFolderItemHolder(context, view))
    }

    /**
     * Throws ClassCastException for any holder that onCreateViewHolder did not create.
     */
    protected fun getItemHolder(holder: RecyclerView.ViewHolder): CollabFolderItemHolder {
        // the swipe wrapper holds the real item holder
        return (holder as SwipeViewHolder).wrappedHolder as CollabFolderItemHolder
    }

    override fun unwrapViewHolder(holder: RecyclerView.ViewHolder): RecyclerView.ViewHolder {
        return getItemHolder(holder)
    }

    override fun isForViewType(item: Any): Boolean {
        // Non-folder BaseItems and objects that are not BaseItems are rejected.
        return item is BaseItem && item.isFolder
    }

    override fun onBindViewHolder(item: BaseItem, position: Int, viewHolder: RecyclerView.ViewHolder, payloads: List<Any>) {

        val holder = viewHolder as SwipeViewHolder
        // Rebuilt on every bind because a recycled row may previously have shown an item with
        // different flags or permissions.
        holder.updateMenuButtons(createMenuItems(item, position))

        // With no swipe listener set, this bind attaches no item-bound menu handler.
        swipeMenuClickListener?.let {
            holder.bindMenuClickListener(item, it)
        }
        val itemViewHolder = getItemHolder(holder)
        itemViewHolder.bindItem(item)
        itemViewHolder.downloadTagView?.tag = item
        // 文件夹都不显示下载tag
        itemViewHolder.downloadTagView?.visibility = View.GONE
        itemViewHolder.setDivider(divider)
        // The lambda captures the bind-time position, so a row that moves without rebinding
        // reports its old position.
        itemViewHolder.setOnMoreClickListener(View.OnClickListener { getItemClickListener()?.onItemClick(it, item, position) })
    }

    /**
     * Button order is fixed: the common-use toggle always comes first and share is second. For
     * example, a frequently used folder without share permission yields only the delete-common-use
     * button.
     */
    private fun createMenuItems(item: BaseItem, position: Int): List<MenuItemBean> {
        val menuList = ArrayList<MenuItemBean>()


        val resources = context.resources
        menuList.add(
            MenuItemBean(context.getString(if (item.is_frequently_used) R.string.delete_common_use else R.string.set_as_common_use))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_common_use))
        )

        // Permission decides whether share appears at all; isShareForbidden only changes its text
        // colour, so a forbidden share button is still shown.
        if (PermissionsManager.canShare(item.parsePermissions())) {
            menuList.add(
                MenuItemBean(context.getString(R.string.share))
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (item.isShareForbidden) R.color.swipe_button_text_disable else R.color.swipe_button_text
                        )
                    )
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share))
            )
        }

        return menuList
    }

    override fun getItemClickListener(): ItemClickListener<BaseItem>? {
        return itemClickListener
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<BaseItem>?) {
        this.itemClickListener = itemClickListener
    }

    fun setSwipeMenuClickListener(swipeMenuClickListener: OnSwipeMenuClickListener<BaseItem>?) {
        this.swipeMenuClickListener = swipeMenuClickListener
    }
}
