/*
 * Holds one queued upload of a local file: source path and name, byte progress, timestamps, state,
 * last exception, and the server fields needed to resume. The three-argument constructor takes an
 * ordering index from a static counter shared by all records and derives format and total size
 * from the path. The no-argument constructor leaves every field unset, so a DAO can fill it from a
 * stored row.
 */
package com.cybezo.model.transfer;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

@Entity
public class CollectionUploadRecord implements Serializable {
    public String fileName;
    public String fileSavePath;
    public FileItem fileItem;
    public long processId;
    public String format;
    public String file_version_key;
    /**
     * 文件的真实FileItem Id
     */
    public long file_id;
    public long total;
    public long current;
    public String url;

    private long addedTime;//添加到上传队列中的时间
    public long inqueueTime;//添加到传输队列中的时间
    public long finishedTime;//传输完成时间

    private UploadState state;
    private Exception exception;

    /*resumable upload*/
    public String uploadServer;
    public String uploadId;
    public String uploadToken;
    public String checksum;
    /**
     * 序号，为了保持上传顺序
     */
    public int index;
    /**
     * Shared by all records; each record built with the path constructor takes its current value
     * and advances it.
     */
    public static int INDEX = 0;

    public CollectionUploadRecord() {

    }

    public CollectionUploadRecord(String fileSavePath, String filename, long processId) {
        // Takes the value before the increment, then wraps the counter. With INDEX at MAX_VALUE-1,
        // this record gets MAX_VALUE-1, the counter reaches MAX_VALUE and is reset to 0, so the
        // next record gets 0.
        index = INDEX++;
        if (INDEX == Integer.MAX_VALUE) INDEX = 0;

        this.fileName = filename;
        this.fileSavePath = fileSavePath;
        this.processId = processId;
        this.format = SystemHelper.getExtension(fileName);
        this.total = SystemHelper.getFileSize(fileSavePath);
        this.addedTime = System.currentTimeMillis();
    }

    /**
     * Empty strings make supportResumable return false from now on.
     */
    public void clearResumable() {
        uploadServer = "";
        uploadId = "";
        uploadToken = "";
        checksum = "";
    }

    public long getAddedTime() {
        return addedTime;
    }

    public Exception getException() {
        return exception;
    }

    public UploadState getState() {
        return state;
    }

    /**
     * Requires state to be set. Records from the no-argument constructor, or rows whose state
     * column is NULL, have none.
     */
    public boolean isFault() {
        return state.equals(UploadState.failed);
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setState(UploadState state) {
        this.state = state;
    }

    public boolean shouldShowIconByPath() {
        return SystemHelper.fileExists(fileSavePath);
    }

    /**
     * Resuming needs all four server fields; if any one is null or empty, this returns false.
     */
    public boolean supportResumable() {
        return !TextUtils.isEmpty(uploadServer)
                && !TextUtils.isEmpty(uploadId)
                && !TextUtils.isEmpty(uploadToken)
                && !TextUtils.isEmpty(checksum);
    }
}
