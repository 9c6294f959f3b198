/*
 * Condition each list item is tested against, one item per call.
 */
package com.cybezo.ext.listfilter;

/**
 * 列表过滤条件
 */
public interface IObjectFilter<T> {
    boolean filter(T item);
}
