/*
 * Builds the reactive preview object for a file by category and joins paths for the preview cache.
 * createPreview hands each category to one builder together with the file item, a category, the
 * numeric id and the file version; categories not listed fall to the encrypted-PDF preview.
 */
package com.cybezo.io.preview;

import com.cybezo.io.preview.rx.RxEncPdfPreview;
import com.cybezo.io.preview.rx.RxHtmlPreview;
import com.cybezo.io.preview.rx.RxImagePreview;
import com.cybezo.io.preview.rx.RxMediaPreview;
import com.cybezo.io.preview.rx.RxPreview;
import com.cybezo.io.preview.rx.RxYiQiXiePreview;
import com.cybezo.io.preview.rx.RxZipPreview;
import com.cybezo.model.DataTypes;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.io.File;

public class PreviewUtils {

    /**
     * The directory path is read once at class initialisation and kept for the life of the class.
     */
    public static final String previewCache = CybezoFileCache.getPreviewCache();

    public static RxPreview createPreview(FileItem item, PreviewType.Category category, long fileId, DataTypes.FileVersion version) {
        switch (category) {
            case yiqixie:
                return new RxYiQiXiePreview.Builder().setFile(item)
                                                     .setCategory(category)
                                                     .setSourceId(fileId)
                                                     .setFileVersion(version)
                                                     .build();
            // Excel goes through the HTML preview, and the builder is given html rather than the
            // excel category.
            case html:
            case excel:
                return new RxHtmlPreview.Builder().setItem(item)
                                                  .setKind(PreviewType.Category.html)
                                                  .setFileId(fileId)
                                                  .setVersion(version)
                                                  .build();
            case audio:
            case video:
                return new RxMediaPreview.Builder().setFile(item)
                                                   .setCategory(category)
                                                   .setSourceId(fileId)
                                                   .setFileVersion(version)
                                                   .build();
            case image:
            case image_1024:
            case image_2048:
            case image_originalsize:
                return new RxImagePreview.Builder().setFile(item)
                                                   .setCategory(category)
                                                   .setSourceId(fileId)
                                                   .setFileVersion(version)
                                                   .build();
            // The zip builder receives the id through setCursor instead of a source-id setter.
            case compress:
                return new RxZipPreview.Builder().setItem(item)
                                                 .setKind(category)
                                                 .setCursor(fileId)
                                                 .setVersion(version)
                                                 .build();
            // Covers pdf, pdf_enc and any other category not matched above.
            default:
                return new RxEncPdfPreview.Builder().setFile(item)
                                                    .setCategory(category)
                                                    .setSourceId(fileId)
                                                    .setFileVersion(version)
                                                    .build();
        }
    }

    /**
     * Joins with the platform separator and no normalising, so joinPath("/cache", "a.pdf") gives
     * "/cache/a.pdf" on Unix, and a dir ending in a separator gets it doubled.
     */
    public static String joinPath(String dir, String item) {
        return dir + File.separator + item;
    }


}
