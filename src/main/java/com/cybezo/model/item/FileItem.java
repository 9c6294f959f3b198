/*
 * Models a file, adding a version key, preview and thumbnail state, a comment count, lock flags
 * and a sensitive-content detection status to the common item fields. detect_status feeds
 * isShareForbidden. update extends the base copy with these file fields. Equality and hashing both
 * rest on id and the folder flag.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.model.json.JSONIgnore;
import com.google.gson.annotations.SerializedName;

/**
 * 文件实体类
 */
@Entity
public class FileItem extends BaseItem {

    private static final long serialVersionUID = 3819865892732741007L;
    /**
     * 文件所属分类：e.g. Office Document, Picture, ...
     */
    @Deprecated
    protected String extension_category;
    /**
     * 统一文件类型
     */
    private String preview_category;
    /**
     * 文件版本的存储键
     */
    protected String file_version_key;
    /**
     * 小预览图是否生成
     */
    private boolean small_thumbnail_generated = false;
    /**
     * 标准预览图是否生成
     */
    private boolean median_thumbnail_generated = false;

    /**
     * 文件是否被删除
     */
    private boolean is_deleted;
    /**
     * 是否动态预览
     */
    public boolean is_dynamic_preview_category;

    private int comments_count = 0;

    public String detect_status;

    /**
     * Gson fills these camel-case fields from the JSON keys lock_enable and unlock_permit.
     */
    @SerializedName(value = "lock_enable")
    public boolean lockEnable;
    @SerializedName(value = "unlock_permit")
    public boolean unlockPermit;

    /**
     * update never copies this field.
     */
    @JSONIgnore
    public PreviewType.PreviewStatusResponse previewStatus;

    /**
     * Both detection checks are exact string matches, so a null detect_status reports neither
     * state.
     */
    public boolean isSensitiveDetecting() {
        return "detecting".equals(detect_status);
    }

    public boolean isSensitiveInvalid() {
        return "detect_invalid".equals(detect_status);
    }

    /**
     * A file also counts as not shareable while its detection status is 'detecting' or
     * 'detect_invalid', even when is_share_disabled is false.
     */
    @Override
    public boolean isShareForbidden() {
        return super.isShareForbidden() || isSensitiveDetecting() || isSensitiveInvalid();
    }


    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public String getExtension_category() {
        return extension_category;
    }

    public void setExtension_category(String extension_category) {
        this.extension_category = extension_category;
    }

    public String getFile_version_key() {
        return file_version_key;
    }

    public void setFile_version_key(String file_version_key) {
        this.file_version_key = file_version_key;
    }

    public boolean isSmall_thumbnail_generated() {
        return small_thumbnail_generated;
    }

    public void setSmall_thumbnail_generated(boolean small_thumbnail_generated) {
        this.small_thumbnail_generated = small_thumbnail_generated;
    }

    public boolean isMedian_thumbnail_generated() {
        return median_thumbnail_generated;
    }

    public void setMedian_thumbnail_generated(boolean median_thumbnail_generated) {
        this.median_thumbnail_generated = median_thumbnail_generated;
    }

    public boolean is_deleted() {
        return is_deleted;
    }

    public void set_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getPreview_category() {
        return preview_category;
    }

    public void setPreview_category(String preview_category) {
        this.preview_category = preview_category;
    }

    /**
     * When the source is not a FileItem, only the base fields are copied and these file fields
     * keep their values. previewStatus is not copied in either case.
     */
    @Override
    public void update(BaseItem item) {
        super.update(item);
        if (item instanceof FileItem) {
            FileItem fileItem = (FileItem) item;
            extension_category = fileItem.extension_category;
            preview_category = fileItem.preview_category;
            file_version_key = fileItem.file_version_key;
            small_thumbnail_generated = fileItem.small_thumbnail_generated;
            median_thumbnail_generated = fileItem.median_thumbnail_generated;
            is_deleted = fileItem.is_deleted;
            comments_count = fileItem.comments_count;
            is_dynamic_preview_category = fileItem.is_dynamic_preview_category;
            detect_status = fileItem.detect_status;
            lockEnable = fileItem.lockEnable;
            unlockPermit = fileItem.unlockPermit;
        }
    }


    /**
     * Zero means the hash has not been computed yet.
     */
    private volatile int hashCode = 0;
    /**
     * Computed on the first call and kept afterwards, so an id changed later through setId or
     * update does not change it. The result is 16337 + 31*a + b, with int overflow wrapping, where
     * a is CalUtils.hashLong(id) and b is CalUtils.hashBoolean(isFolder()). If that sum is 0, it
     * is recomputed on every call.
     */
    @Override
    public int hashCode() {
        if (hashCode == 0) {
             int result = 17;
             result = 31*result + CalUtils.hashLong(id);
             result = 31*result + CalUtils.hashBoolean(isFolder());
             hashCode = result;
        }
        return hashCode;
    }

    /**
     * Delegates to BaseItem.equals, which matches on id and the folder flag, the same inputs that
     * hashCode uses.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }
}
