/*
 * Describes one upload: the local source path and name, the destination folder and target file id,
 * progress counters, state, and four resume fields (server, token, id and checksum). Each instance
 * takes an index from a static counter, which NewUploadRecordCoreDaoImpl uses as the primary key,
 * and equality compares only that index. The resume fields count only as a set: supportResumable
 * requires all four to be non-empty, and clearResumable blanks all four, so it returns false
 * afterward.
 */
package com.cybezo.model.transfer;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

@Entity
public class NewUploadRecord implements Serializable {
    public String fileSavePath;
    public String fileName;
    public String format;
    public long folder_id;
    /**
     * Stays -1 when the no-arg constructor is used; the four-argument constructor overwrites it
     * with the caller's value.
     */
    public long target_file_id = -1;
    public long total;
    public long current;

    public String url;

    public String uploadServer;
    public String uploadToken;
    public String uploadId;
    public String checksum;

    public static int INDEX = 0;
    private int index = INDEX++;
    private long addedTime;

    public FileItem fileItem;
    public long finishedTime;
    private Exception exception;
    private UploadState state;

    public long inqueueTime;


    public NewUploadRecord(long folderId, long target_file_id, String fileSavePath, String fileName) {
        // this() runs first, so the record gets its index and addedTime before the fields below
        // are set. format is then derived from the file name, and total from the size of the file
        // at fileSavePath.
        this();
        this.folder_id = folderId;
        this.target_file_id = target_file_id;
        this.fileSavePath = fileSavePath;
        this.fileName = fileName;
        this.format = SystemHelper.getExtension(fileName);
        this.total = SystemHelper.getFileSize(fileSavePath);

    }

    public void clearResumable() {
        uploadServer = "";
        uploadId = "";
        uploadToken = "";
        checksum = "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NewUploadRecord && index == ((NewUploadRecord) o).index;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public UploadState getState() {
        return state;
    }

    public void setState(UploadState state) {
        this.state = state;
    }

    public boolean isFailed() {
        // state must be set first; on a record whose state is null, this call, like isSucceed,
        // throws NullPointerException.
        return this.state.equals(UploadState.failed);
    }

    public boolean isSucceed() {
        return this.state.equals(UploadState.succeed);
    }

    public NewUploadRecord() {
        if (INDEX == Integer.MAX_VALUE) INDEX = 0;
        addedTime = System.currentTimeMillis();
    }

    public boolean shouldShowIconByPath() {
        return SystemHelper.fileExists(fileSavePath);
    }

    public boolean supportResumable() {
        return !TextUtils.isEmpty(uploadServer)
                && !TextUtils.isEmpty(uploadId)
                && !TextUtils.isEmpty(uploadToken)
                && !TextUtils.isEmpty(checksum);
    }

}
