/*
 * Converts a list to its database string and back through ConvertUtils.
 */
package com.zenverel.core.converter;

import com.zenverel.core.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 元素可序列化的列表与 TEXT 列之间的转换
 */
public class SerializableListConverter<T> {

    public String a(List<T> value) {
        // A null list stays null. Any other list is first copied into an ArrayList, so reading it
        // back always gives an ArrayList whatever list type was stored.
        return value == null ? null : ConvertUtils.convertToDbValue(new ArrayList<>(value));
    }

    @SuppressWarnings("unchecked")
    public List<T> a(String dbValue) {
        // Unchecked cast; the element type is not verified when read.
        return (List<T>) ConvertUtils.convertToObject(dbValue);
    }
}
