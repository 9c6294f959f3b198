/*
 * Snapshot of one upload task's progress with no setters: createWithStatus fills every field but
 * the message, and createFailed builds on it with status 3 and an error message.
 */
package com.cybezo.io.upload.rx;

/**
 * 上传任务状态: 1 started, 2 uploading, 3 uploaded (errorMessage holds the server's response)
 */
public class UploadTaskState {
    private int id;
    private long uploadedBytes;
    private long totalBytes;
    private boolean resumable;
    /**
     * volatile so a status written on one thread is seen by readers on others; 0 until a factory
     * sets it.
     */
    private volatile int status = 0;
    private String errorMessage;

    public static UploadTaskState createWithStatus(int id, long uploadedBytes, long totalBytes, boolean resumable, int status) {
        UploadTaskState taskState = new UploadTaskState();
        taskState.id = id;
        taskState.uploadedBytes = uploadedBytes;
        taskState.totalBytes = totalBytes;
        taskState.resumable = resumable;
        taskState.status = status;
        return taskState;
    }

    public static UploadTaskState createFailed(int id, long uploadedBytes, long totalBytes, boolean resumable, String errorMessage) {
        // Example: createFailed(5, 100, 400, true, msg) gives status 3, 100 of 400 bytes,
        // resumable, and msg as the error message.
        UploadTaskState taskState = createWithStatus(id, uploadedBytes, totalBytes, resumable, 3);
        taskState.errorMessage = errorMessage;
        return taskState;
    }

    public int getStatus() {
        return status;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * @return whether the state is worth saving
     */
    public boolean isResumable() {
        return resumable;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
