/*
 * Reports how many offline records are waiting and active whenever those counts change.
 */
package com.cybezo.io.offline;

public interface OfflineQueueListener {
    void onQueueChanged(int waitingCount, int activeCount);
}
