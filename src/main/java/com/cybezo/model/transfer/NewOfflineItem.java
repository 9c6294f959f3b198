/*
 * Holds one offline download tied to a server FileItem. On top of the base progress fields it adds
 * the file id, a version key, an ignore-new-version flag and an update flag. create copies state,
 * progress and paths from a NewOfflineRecord and reads the id and version key from that record's
 * FileItem. Equality depends only on the FileItem.
 */
package com.cybezo.model.transfer;

import com.zenverel.annotation.Entity;
import com.cybezo.model.item.FileItem;

@Entity
public class NewOfflineItem extends AbsOfflineItem {
    /**
     * Stored in the file_id column, the table's primary key. The DAO restores it even when no
     * FileItem is found for the row.
     */
    private long fileId;

    public FileItem fileItem;

    public boolean ignoreNewVersion = false;


    /**
     * 是否更新传输
     */
    public boolean isUpdate;

    public String file_version_key;

    /**
     * record.fileItem must be non-null, because the id and version key are read from it.
     */
    public static NewOfflineItem create(NewOfflineRecord record) {
        NewOfflineItem item = new NewOfflineItem();
        item.setState(record.getState());
        item.offlineUrl = record.offlineUrl;
        item.total = record.total;
        item.current = record.current;
        item.kind = record.kind;
        item.fileSaveIn = record.fileSaveIn;
        item.finishedTime = record.finishedTime;
        item.fileItem = record.fileItem;
        item.fileId = record.fileItem.id;
        item.file_version_key = record.fileItem.getFile_version_key();
        item.isUpdate = record.isUpdate();
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NewOfflineItem) {
            return fileItem.equals(((NewOfflineItem) o).fileItem);
        } else {
            return false;
        }
    }

    public long getFileId() {
        return fileId;
    }

    @Override
    public FileItem getFileItem() {
        return fileItem;
    }

    public boolean isIgnoreNewVersion() {
        return ignoreNewVersion;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public void setIgnoreNewVersion(boolean ignoreNewVersion) {
        this.ignoreNewVersion = ignoreNewVersion;
    }
}
