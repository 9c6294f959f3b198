/*
 * Base for an offline file entry: source link or file, byte progress, preview category, save path,
 * finish time and a transfer state. Subclasses supply the FileItem that the entry refers to.
 */
package com.cybezo.model.transfer;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;

import java.io.Serializable;

public abstract class AbsOfflineItem implements Serializable {

    /**
     * Every new entry starts in wait until a caller or a copy from a record changes it.
     */
    private OfflineState state = OfflineState.wait;

    /**
     * 下载链接/文件
     */
    public String offlineUrl;

    /**
     * 文件总大小
     */
    public long total;
    /**
     * 当前下载的大小
     */
    public long current;

    /**
     * 文件类型
     */
    public Category kind;

    /**
     * 文件存放路径
     */
    public String fileSaveIn;
    /**
     * 传输完成时间
     */
    public long finishedTime;

    public abstract FileItem getFileItem();

    public OfflineState getState() {
        return state;
    }

    public void setState(OfflineState state) {
        this.state = state;
    }
}
