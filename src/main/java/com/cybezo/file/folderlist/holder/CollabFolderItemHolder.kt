/*
 * Binds one row of a shared-folder list, showing its thumbnail, name, info line, tag labels and a
 * line naming where the item comes from. bindItem fills the views inherited from BaseItemHolderNew
 * through ItemHolderTools and passes them one permission check. It then picks the source text from
 * the item's department, its full_space's department, or its owner, in that order. The source line
 * is hidden when the signed-in user's enterprise sets is_collab_hide_full_path. Both of this
 * holder's own views are looked up once in init.
 */
package com.cybezo.file.folderlist.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cybezo.base.framework.view.ClipLabels
import com.cybezo.base.item.BaseItemHolderNew
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.file.R
import com.cybezo.model.AppDataCache
import com.cybezo.model.Tag
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.service.permission.PermissionsManager

class CollabFolderItemHolder(context: Context, itemView: View) : BaseItemHolderNew(context, itemView) {


    /**
     * Nullable because findViewById returns null when the layout lacks the view; showTags checks
     * for this before using it.
     */
    private val labels: ClipLabels?
    private val tvFrom: TextView?

    init {
        labels = itemView.findViewById(R.id.label)
        tvFrom = itemView.findViewById(R.id.tv_from)
    }

    fun bindItem(item: BaseItem) {
        // Computed once so the thumbnail and the info line reflect the same permission state.
        val noPermission = PermissionsManager.hasNoPermission(item)
        // Only files and folders get a thumbnail here; for any other item type thumbView is not
        // touched.
        if (item is FileItem || item is FolderItem) {
            ItemHolderTools.setItemThumbnail(context, item, thumbView, noPermission)
        }
        ItemHolderTools.setItemName(context, item, nameView)
        ItemHolderTools.setItemInfo(context, item, dateView, noPermission)
        setAntiVirusVisible(item.is_encrypted)
        showTags(item.getTags())

        val info = AppDataCache.getUserInfo()

        // This enterprise setting overrides every source case below, and the early return skips
        // them all.
        if (info!!.enterprise.is_collab_hide_full_path) {
            tvFrom!!.visibility = View.GONE
            return
        }
        // Precedence runs from the item's own department, to full_space's department, to owned_by,
        // and the line is hidden when none is set; for example, an item with both department and
        // owned_by shows the department text.
        if (null != item.department) {
            val department = item.department
            tvFrom!!.visibility = View.VISIBLE
            val director = department.director
            // Reads as the director string followed by the name, or as has_no_director when the
            // department has no director.
            val directorString = if (null != director) context.getString(R.string.director) + " " + director.name else context.getString(
                R.string.has_no_director
            )
            tvFrom!!.text = context.getString(R.string.from_department_folder, department.name, directorString)
        } else if (null != item.full_space && null != item.full_space.department) {
            val department = item.full_space.department
            tvFrom!!.visibility = View.VISIBLE
            val director = department.director
            val directorString = if (null != director) context.getString(R.string.director) + " " + director.name else context.getString(
                R.string.has_no_director
            )
            tvFrom!!.text = context.getString(R.string.from_department_folder, department.name, directorString)
        } else if (null != item.owned_by) {
            val user = item.owned_by
            tvFrom!!.visibility = View.VISIBLE
            tvFrom!!.text = context.getString(R.string.from_personal_folder, user.name)

        } else {
            // Hidden explicitly so text from an earlier bind does not stay visible.
            tvFrom!!.visibility = View.GONE
        }
    }

    /**
     * Shows the labels only for a non-empty list and hides them for null or empty; a layout
     * without the label view is left alone.
     */
    fun showTags(tags: List<Tag>?) {
        if (labels == null) {
            return
        }
        if (tags != null && !tags.isEmpty()) {
            labels!!.visibility = View.VISIBLE
            labels!!.setTags(context, tags)
        } else {
            labels!!.visibility = View.GONE
        }
    }

}
