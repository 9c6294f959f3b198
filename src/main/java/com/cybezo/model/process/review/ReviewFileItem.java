package com.cybezo.model.process.review;

import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A version of a file under review: {@code source_item_id} is the file, {@code version} the version reviewed.
 */
public class ReviewFileItem implements Serializable {
    public long id;
    public long review_item_id;
    public long source_item_id;
    public String name;
    public long size;
    public long created_at;
    public int version;
    public long version_time;
    public String file_version_key;
    public String preview_category;
    public boolean is_dynamic_preview_category;
    public PreviewType.PreviewStatusResponse previewStatus;
    public boolean expand;

    public boolean isFolder() {
        return false;
    }

    public boolean isYiqixie() {
        return CybezoFileCache.isYiqixieItem(preview_category);
    }

    /**
     * The reviewed version as a file, to preview it.
     */
    public FileItem convertToReviewFileItem() {
        FileItem item = convertToOriginFileItem();
        item.setFile_version_key(file_version_key);
        item.is_dynamic_preview_category = is_dynamic_preview_category;
        item.previewStatus = previewStatus;
        return item;
    }

    /**
     * The file the reviewed version belongs to.
     */
    public FileItem convertToOriginFileItem() {
        FileItem item = new FileItem();
        item.setId(source_item_id);
        item.setType("file");
        item.setName(name);
        item.setSize(size);
        item.setCreated_at(created_at);
        item.setPreview_category(preview_category);
        return item;
    }

    public static ReviewFileItem from(TinyFileItem file) {
        ReviewFileItem item = new ReviewFileItem();
        item.source_item_id = file.id;
        item.name = file.name;
        item.size = file.size;
        item.version = file.current_version;
        item.version_time = file.modified_at;
        item.file_version_key = file.file_version_key;
        item.preview_category = file.preview_category;
        return item;
    }

    public static List<ReviewFileItem> from(List<FileItem> files) {
        List<ReviewFileItem> items = new ArrayList<>();
        if (files != null) {
            for (FileItem file : files) {
                ReviewFileItem item = new ReviewFileItem();
                item.source_item_id = file.id;
                item.name = file.name;
                item.size = file.size;
                item.created_at = file.created_at;
                item.version_time = file.modified_at;
                item.file_version_key = file.getFile_version_key();
                item.preview_category = file.getPreview_category();
                item.is_dynamic_preview_category = file.is_dynamic_preview_category;
                items.add(item);
            }
        }
        return items;
    }
}
