package com.zenverel.core.converter;

/**
 * 字符串列表与 TEXT 列之间的转换
 */
public class StringListConverter extends SerializableListConverter<String> {
}
