/*
 * Holds a snapshot of one download task: its URL, bytes done and total, a finished flag and an
 * integer state code, all set once through create.
 */
package com.cybezo.io.offline.rx;

/**
 * 下载任务状态
 */

public class TaskState {
    private String url;
    private long doneBytes;
    private long totalBytes;
    private boolean finished;
    /**
     * Only this field is volatile; create assigns every field before returning the object.
     */
    private volatile int state = 0;

    public static TaskState create(String url, long doneBytes, long totalBytes, boolean finished, int state) {
        TaskState taskState = new TaskState();
        taskState.url = url;
        taskState.doneBytes = doneBytes;
        taskState.totalBytes = totalBytes;
        taskState.finished = finished;
        taskState.state = state;
        return taskState;
    }

    public int getState() {
        return state;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDoneBytes() {
        return doneBytes;
    }

    public boolean isFinished() {
        return finished;
    }

}
