/*
 * PreviewBaseActivity uses onItemPreviewed to mark the current page as ready.
 */
package com.cybezo.file.preview.processor;

import com.cybezo.model.item.FileItem;

/**
 * 预览的每一页向所在页面报告加载结果
 */
public interface IPageItemManagerView {
    void onItemPreviewed(FileItem item);

    boolean onFileError(FileItem item, Exception e);
}
