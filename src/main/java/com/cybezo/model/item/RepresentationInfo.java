/*
 * Pairs a file version key with a preview category; the empty constructor lets the entity be built
 * and filled field by field.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;

/**
 * 文件版本的预览表示类别，用于判断本地预览缓存是否仍然有效
 */
@Entity
public class RepresentationInfo {
    public String fileVersionKey;
    public String category;

    public RepresentationInfo() {
    }

    public RepresentationInfo(String fileVersionKey, String category) {
        this.fileVersionKey = fileVersionKey;
        this.category = category;
    }
}
