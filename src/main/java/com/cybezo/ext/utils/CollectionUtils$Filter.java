package com.cybezo.ext.utils;

public interface CollectionUtils$Filter<T> {
    boolean accept(T object);
}
