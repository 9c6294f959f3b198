/*
 * Holds one offline transfer record, which NewOfflineRecordCoreDaoImpl stores as a table row keyed
 * by its index. Each new instance takes its index from a shared static counter and sets addedTime
 * to the current time. Equality compares only that index, so a row reloaded from the database
 * equals the in-memory record with the same index.
 */
package com.cybezo.model.transfer;

import com.zenverel.annotation.Entity;
import com.cybezo.model.item.FileItem;

@Entity
public class NewOfflineRecord extends AbsOfflineItem {
    public static int INDEX = 0;
    /**
     * This runs before the constructor body. Example: with INDEX at MAX_VALUE-1 this record gets
     * MAX_VALUE-1, the counter reaches MAX_VALUE, and the constructor then resets it to 0.
     */
    private int index = INDEX++;
    private long addedTime;

    public FileItem fileItem;
    private long fileId;
    private Exception exception;


    public NewOfflineRecord() {
        if (INDEX == Integer.MAX_VALUE) INDEX = 0;
        addedTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NewOfflineRecord && index == ((NewOfflineRecord) o).index;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public long getFileId() {
        return fileItem.id;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    @Override
    public FileItem getFileItem() {
        return fileItem;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private boolean isUpdate;

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public int encrypted;
    public long inqueueTime;



}
