/*
 * Maps a file's preview category to the category used for offline caching, and builds the cache
 * file name and path from the item id, that category and the file version key. For image
 * categories, and for the underscore prefix on non-PDF names, the result depends on whether
 * HDUtils reports an original preview.
 */
package com.cybezo.io.offline;

import com.cybezo.io.hd.HDUtils;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.io.File;

public class OfflineUtils {
    public static final String offlineCacheDir = CybezoFileCache.getOfflineCacheDir();

    public static PreviewType.Category getCategory(FileItem fileItem) {
        // Enum valueOf throws IllegalArgumentException when the stored string is not a constant
        // name of Category.
        PreviewType.Category category = PreviewType.Category.valueOf(fileItem.getPreview_category());
        // PDF categories become pdf_enc unless the name has an Excel suffix. An Excel-suffixed PDF
        // falls through to the later Excel check and returns excel.
        if ((category.equals(PreviewType.Category.pdf) || category.equals(PreviewType.Category.pdf_enc)) && !CybezoFileCache.isExcelSuffix(fileItem.name)) {
            return PreviewType.Category.pdf_enc;
        } else if (category.equals(PreviewType.Category.video)) {
            return PreviewType.Category.video;
        } else if (category.equals(PreviewType.Category.audio)) {
            return PreviewType.Category.audio;
        } else if (category.equals(PreviewType.Category.image) || category.equals(PreviewType.Category.image_1024)) {
            //判断是否有原图预览，有则直接预览原图，否则只是预览1024大图
            return HDUtils.INSTANCE.hasOriginalPreview(fileItem) ? HDUtils.INSTANCE.getOriginalCategory(fileItem) : PreviewType.Category.image_1024;
        } else if (CybezoFileCache.isExcelSuffix(fileItem.name)) {//预览缓存文件名需要改变，所以单独判断
            return PreviewType.Category.excel;
        } else {
            return category;
        }
    }

    public static String getCachePath(FileItem fileItem, PreviewType.Category category) {
        return offlineCacheDir + "/" + buildCacheFileName(fileItem, category);
    }

    public static String join(String path1, String path2) {
        return path1 + File.separator + path2;
    }

    /**
     * Example: id 42, category video, version key v7, with an original preview gives
     * "_42_video_v7". The pdf and pdf_enc categories never get the underscore prefix.
     */
    public static String buildCacheFileName(FileItem fileItem, PreviewType.Category category) {
        String hdFlag = "";
        if (category == PreviewType.Category.pdf || category == PreviewType.Category.pdf_enc) {
            hdFlag = "";
        } else {
            hdFlag += isHd(fileItem) ? "_" : "";
        }
        return hdFlag + fileItem.getItemId() + "_" + category.name() + "_" + fileItem.getFile_version_key();
    }

    private static boolean isHd(FileItem fileItem) {
        return HDUtils.INSTANCE.hasOriginalPreview(fileItem);
    }
}
