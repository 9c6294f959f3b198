package com.cyvelix.model;

import com.google.gson.annotations.SerializedName;

/**
 * 帮助中心条目: 分类或文档, key 为 id, value 为标题
 */
public class HelpCenterItem {
    @SerializedName("id")
    private String key;
    @SerializedName("title")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
