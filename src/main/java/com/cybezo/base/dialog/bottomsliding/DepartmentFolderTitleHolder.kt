/*
 * Fills a bottom sliding dialog's title row for an item with its name, info, thumbnail and lock
 * tag. Unless the enterprise setting hides full paths, it also gives the ExpandPathView a list
 * that starts with an origin entry and continues with each path_for_collab name. The origin entry
 * holds only the from label, an opening quote and a department or owner name, with no director,
 * and the closing quote is appended to the final entry.
 */
package com.cybezo.base.dialog.bottomsliding

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.R
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.model.AppDataCache
import com.cybezo.model.SpaceType
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem

class DepartmentFolderTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * These views are resolved inside bind, after the null check, so reading them before such a
     * bind throws.
     */
    lateinit var image: ImageView
    lateinit var name: TextView
    lateinit var info: TextView
    lateinit var lockTag: ImageView
    lateinit var epvPaths: ExpandPathView

    fun bind(item: BaseItem?, showDetail: Boolean) {
        if (item == null) return
        image = itemView.findViewById<ImageView>(R.id.album_thumb)!!
        name = itemView.findViewById<TextView>(R.id.album_name)!!
        info = itemView.findViewById<TextView>(R.id.album_date)!!
        lockTag = itemView.findViewById<ImageView>(R.id.lock_tag)!!
        epvPaths = itemView.findViewById<ExpandPathView>(R.id.epv_folder_path)!!
        val context = itemView.context
        ItemHolderTools.setItemName(context, item, name)
        ItemHolderTools.setItemInfo(context, item, info, showDetail)
        // Other BaseItem kinds get no thumbnail update.
        if (item is FileItem) {
            ItemHolderTools.setItemThumbnail(context, item, image, showDetail)
        } else if (item is FolderItem) {
            ItemHolderTools.setItemThumbnail(context, item, image, showDetail)
        }
        lockTag.visibility = if (item.locked) View.VISIBLE else View.GONE

        val userInfo = AppDataCache.getUserInfo()
        //显示联合协作根部名称
        if (!userInfo.enterprise.is_collab_hide_full_path) {
            val paths = item.path_for_collab

            val displayPaths = ArrayList<String>()
            // A directly set department wins over full_space; for example, department Sales gives
            // the from label, an opening quote and Sales.
            if (item.department != null) {
                displayPaths.add(context.getString(R
                        .string.from) + context.getString(R.string.left_quotation_mark) + item.department.name)
            } else if (item.full_space == null || !item.full_space.isType(SpaceType.Type.department_space)) {
                if (item.owned_by != null) {
                    displayPaths.add(context.getString(R.string.from) + context.getString(R.string.left_quotation_mark)
                            + item.owned_by.name)
                } else {
                    // Only the view is hidden; any collected path names are still passed to
                    // setPaths.
                    epvPaths.visibility = View.GONE
                }
            } else {
                displayPaths.add(context.getString(R.string.from) + context.getString(R.string.left_quotation_mark) +
                        item.full_space.department.name)
            }
            if (paths != null && !paths.isEmpty()) {
                for (path in paths) {
                    displayPaths.add(path.name)
                }
            }

            // The closing quote joins the last path name, or the origin entry when there are no
            // path names.
            if (displayPaths.isNotEmpty()) {
                displayPaths[displayPaths.lastIndex] = displayPaths.last() + context.getString(R.string.right_quotation_mark)
            }
            epvPaths.setPaths(displayPaths)
        }
    }
}
