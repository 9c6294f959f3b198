/*
 * Callback that receives the file name when a download finishes.
 */
package com.zaldarix.api;

/**
 * 文件下载完成回调
 */
public interface FileDownLoadCallBack {
    void a(String fileName);
}
