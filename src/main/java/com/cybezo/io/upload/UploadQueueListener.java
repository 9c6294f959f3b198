/*
 * Reports waiting, active and failed upload counts whenever the queue changes.
 */
package com.cybezo.io.upload;

public interface UploadQueueListener {
    void onQueueChanged(int waitingCount, int activeCount, int failedCount);
}
