/*
 * Thin layer over HDSupportService that stores, removes and queries HD support keyed by
 * file_version_key, and checks whether the original-size preview file is already in the preview
 * cache.
 */
package com.cybezo.io.hd

import com.cybezo.io.offline.OfflineUtils
import com.cybezo.model.coredata.HDSupportService
import com.cybezo.model.filecache.CybezoFileCache
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.HDSupport
import com.cybezo.model.item.PreviewType
import java.io.File

/**
 * Remembers which image versions have an original-size preview (the representation said has_originalsize).
 */
object HDUtils {

    fun putSupport(support: HDSupport) = HDSupportService.replace(support)

    fun removeSupport(fileVersionKey: String) = HDSupportService.remove(fileVersionKey)

    fun hasOriginalPreview(fileItem: FileItem): Boolean = HDSupportService.hasHDSupport(fileItem.file_version_key)

    /**
     * Always image_2048, whatever item is passed.
     */
    fun getOriginalCategory(fileItem: FileItem): PreviewType.Category = PreviewType.Category.image_2048

    /**
     * True only when the file named by buildCacheFileName for that category exists in the preview
     * cache directory.
     */
    fun isHDCached(fileItem: FileItem): Boolean =
        File(CybezoFileCache.getPreviewCache(), OfflineUtils.buildCacheFileName(fileItem, getOriginalCategory(fileItem))).exists()
}
