/*
 * Pluggable JSON conversion. fromJson needs the target class to rebuild the object.
 */
package com.cybezo.storage.processor;

/**
 * 存储对象时使用的 JSON 转换
 */
public interface IJsonProcessor {

    String toJson(Object object);

    <T> T fromJson(String json, Class<T> clazz);
}
