/*
 * UpdateEventPresenterClosure calls onUpdateFinished when an offline record completes and
 * onUpdateFail when it fails.
 */
package com.cybezo.file.preview.processor;

import com.cybezo.model.item.FileItem;

/**
 * 预览中检查并更新文件新版本的回调
 */
public interface OnPageItemUpdateListener {
    void onUpdateStart(FileItem fileItem);

    void onUpdateResult(FileItem fileItem, boolean visible);

    void onUpdateFail(FileItem fileItem);

    void onUpdateFinished(FileItem fileItem);
}
