/*
 * Adds page lookup by file item to item update events; the lookup returns null when no attached
 * page shows the item.
 */
package com.cybezo.file.preview.processor;

import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.model.item.FileItem;

/**
 * 预览页面向事件处理器提供当前页面
 */
public interface PreviewEventManagerView extends IItemEventUpdate {
    BasePreviewLoadFragment findPageFragment(FileItem item);
}
