/*
 * Each method returns a whole result of type T, and the caller chooses which one runs and when.
 */
package com.cybezo.base.framework.dataObtainer;

/**
 * 从本地库和网络两处取数据
 */
public interface ProcessorInterface<T> {
    T loadFromLibrary();

    T loadFromNetwork();
}
