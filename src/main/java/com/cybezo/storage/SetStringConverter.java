/*
 * Converts a string set to Gson JSON array text and back. A null input gives null in both
 * directions.
 */
package com.cybezo.storage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.Set;

/**
 * 字符串集合与列值（JSON 数组）之间的转换
 */
public class SetStringConverter {
    private final Gson gson = new Gson();

    public String toColumnValue(Set<String> values) {
        return values == null ? null : gson.toJson(values);
    }

    public Set<String> toStringSet(String columnValue) {
        // The TypeToken makes Gson build a HashSet, so the order of elements in the stored array
        // is not kept.
        return columnValue == null ? null : gson.<Set<String>>fromJson(columnValue, new TypeToken<HashSet<String>>() {
        }.getType());
    }
}
