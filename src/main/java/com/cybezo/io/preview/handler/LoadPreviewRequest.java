/*
 * Describes one preview load and acts as its identity. It is made only through Builder, which
 * takes the kind from the file's category unless overridden; equality uses file id, kind, review
 * id and effective version key. The is* helpers classify the request by kind, except isPPT, which
 * looks at the file name.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.io.offline.OfflineUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.io.Serializable;

/**
 * 一次预览加载的请求：文件、版本、审批id、预览类型
 */
public class LoadPreviewRequest implements Serializable {
    private final FileItem fileItem;
    /**
     * Public and mutable, unlike the other fields; when null the item's own version key is used.
     */
    public DataTypes.FileVersion fileVersion;
    /**
     * Default -1; only a positive id marks a review file.
     */
    private long reviewId = -1;
    private PreviewType.Category kind;
    private boolean careOffline = true;

    private LoadPreviewRequest(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public FileItem getFileItem() {
        return fileItem;
    }

    public long getFileId() {
        return fileItem.id;
    }

    public String getFileName() {
        return fileItem.name;
    }

    public String getFileVersionKey() {
        // Example: with fileVersion set, its key is returned even if the item carries a different
        // one.
        return fileVersion != null ? fileVersion.file_version_key : fileItem.getFile_version_key();
    }

    public PreviewType.Category getKind() {
        return kind;
    }

    public long getReviewId() {
        return reviewId;
    }

    public boolean isCareOffline() {
        return careOffline;
    }

    public boolean isReviewFile() {
        // Zero counts as no review, just like the default -1.
        return reviewId > 0;
    }

    /**
     * 预览的是某个历史版本
     */
    public boolean isOriginFile() {
        return fileVersion != null;
    }

    public boolean isPicture() {
        // Four image categories count as pictures, from plain image through image_originalsize.
        return kind == PreviewType.Category.image || kind == PreviewType.Category.image_1024
                || kind == PreviewType.Category.image_2048 || kind == PreviewType.Category.image_originalsize;
    }

    public boolean isVideo() {
        return kind == PreviewType.Category.video;
    }

    public boolean isAudio() {
        return kind == PreviewType.Category.audio;
    }

    public boolean isExcel() {
        return kind == PreviewType.Category.excel;
    }

    public boolean isWeb() {
        return kind == PreviewType.Category.html || kind == PreviewType.Category.yiqixie;
    }

    public boolean isZip() {
        return kind == PreviewType.Category.compress;
    }

    public boolean isPPT() {
        return CybezoFileCache.isPPTSuffix(fileItem.name);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LoadPreviewRequest)) {
            return false;
        }
        LoadPreviewRequest other = (LoadPreviewRequest) o;
        // Version keys pass through String.valueOf, so two null keys compare equal and neither
        // side throws.
        return fileItem.id == other.fileItem.id && kind == other.kind && reviewId == other.reviewId
                && String.valueOf(getFileVersionKey()).equals(String.valueOf(other.getFileVersionKey()));
    }

    @Override
    public int hashCode() {
        // Folds the long id as Long.hashCode does and mixes in kind only, so equal requests still
        // hash alike. Example: two versions of file 7 with the same kind share a hash.
        return (int) (fileItem.id ^ (fileItem.id >>> 32)) * 31 + (kind == null ? 0 : kind.hashCode());
    }

    public static class Builder {
        private final LoadPreviewRequest request;

        public Builder(FileItem fileItem) {
            request = new LoadPreviewRequest(fileItem);
            request.kind = OfflineUtils.getCategory(fileItem);
        }

        public Builder setKind(PreviewType.Category kind) {
            request.kind = kind;
            return this;
        }

        public Builder setCareOffline(boolean careOffline) {
            request.careOffline = careOffline;
            return this;
        }

        public Builder setFileVersion(DataTypes.FileVersion fileVersion) {
            request.fileVersion = fileVersion;
            return this;
        }

        public Builder setReviewId(long reviewId) {
            request.reviewId = reviewId;
            return this;
        }

        /**
         * Hands back the same instance each time, so later setter calls change a request already
         * built.
         */
        public LoadPreviewRequest build() {
            return request;
        }
    }
}
