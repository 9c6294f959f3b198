/*
 * Fills a more-menu title row with either a regular item or an entry inside a zip archive. Views
 * are resolved once when the holder is built, so both bind methods write into the same widgets.
 * bind fills the name, info, thumbnail and lock tag, while bindZipInnerItem fills the name, the
 * formatted size and an icon.
 */
package com.cybezo.base.dialog.bottomsliding

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.R
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.FileType
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.zip.ZipInnerItem

class ItemMoreMenuTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The non-null assertion throws at construction if the layout lacks this id.
     */
    var image: ImageView = itemView.findViewById<ImageView>(R.id.album_thumb)!!
    var name: TextView = itemView.findViewById<TextView>(R.id.album_name)!!
    var info: TextView = itemView.findViewById<TextView>(R.id.album_date)!!
    var lockTag: ImageView = itemView.findViewById<ImageView>(R.id.lock_tag)!!

    fun bind(item: BaseItem?, showDetail: Boolean) {
        if (item == null) return
        val context = itemView.context
        ItemHolderTools.setItemName(context, item, name)
        ItemHolderTools.setItemInfo(context, item, info, showDetail)
        if (item is FileItem) {
            ItemHolderTools.setItemThumbnail(context, item, image, showDetail)
        } else if (item is FolderItem) {
            ItemHolderTools.setItemThumbnail(context, item, image, showDetail)
        }
        lockTag.visibility = if (item.locked) View.VISIBLE else View.GONE
    }

    /**
     * lockTag is not touched here, so it keeps whatever visibility it already had.
     */
    fun bindZipInnerItem(item: ZipInnerItem?) {
        if (item == null) {
            return
        }
        name.text = item.name
        info.text = SystemHelper.formatFileSize(item.size)
        // Directories always get the personal folder icon; files get an icon looked up from the
        // file type of their extension.
        if (item.is_dir) {
            image.setImageResource(R.drawable.vector_type_folder_personal)
        } else {
            image.setImageResource(ImageLoaderHelper.getIconResId(FileType.getFileType(item.extension)))
        }
    }
}
