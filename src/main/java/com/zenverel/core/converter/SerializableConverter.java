/*
 * Converts a single value to its database string and back, both through ConvertUtils.
 */
package com.zenverel.core.converter;

import com.zenverel.core.utils.ConvertUtils;

/**
 * 可序列化属性与 TEXT 列之间的转换
 */
public class SerializableConverter<T> {

    public String a(T value) {
        return ConvertUtils.convertToDbValue(value);
    }

    @SuppressWarnings("unchecked")
    public T a(String dbValue) {
        return (T) ConvertUtils.convertToObject(dbValue);
    }
}
