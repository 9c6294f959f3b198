/*
 * A single no-argument hook; it carries no result or error.
 */
package com.cybezo.file.preview;

/**
 * 预览列表加载完成回调
 */
public interface ItemCacheLoadCallback {
    void onLoaded();
}
