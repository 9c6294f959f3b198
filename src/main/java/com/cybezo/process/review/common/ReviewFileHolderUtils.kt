/*
 * Puts a preview into an ImageView for a review file item: a server thumbnail when the file type
 * supports one, otherwise a static icon chosen from the type of the file name.
 */
package com.cybezo.process.review.common

import android.content.Context
import android.widget.ImageView
import com.cybezo.base.baseutils.FileIconUtils
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper
import com.cybezo.model.item.PreviewType
import com.cybezo.model.process.review.ReviewFileItem

class ReviewFileHolderUtils {
    companion object {
        fun loadThumbnail(context: Context, ivThumb: ImageView, item: ReviewFileItem, processId: Long) {
            val defaultIconId = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(item.name))
            if (FileIconUtils.supportsThumbnail(context, item.convertToReviewFileItem())) {
                // Both ids must be non-negative to use the review-scoped thumbnail keyed by item
                // id and process id. Otherwise it falls back to the generic thumbnail keyed by
                // source_item_id, with the type icon passed in both cases.
                if (processId >= 0 && item.id >= 0) {
                    ImageLoaderHelper.getInstance(context).displayReviewThumbnail(ivThumb, item.file_version_key, item.id, processId, PreviewType.Category.image_64, defaultIconId)
                } else {
                    ImageLoaderHelper.getInstance(context).displayThumbnail(ivThumb, item.file_version_key, item.source_item_id, PreviewType.Category.image_64, defaultIconId)
                }
            } else {
                ivThumb.setImageResource(defaultIconId)
            }
        }

        fun setFileIcon(ivThumb: ImageView, item : ReviewFileItem) {
            ivThumb.setImageResource(ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(item.name)))
        }
    }
}
