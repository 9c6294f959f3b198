package com.bravilia.transfermanager.monitor

import android.os.SystemClock

/**
 * Records the transfer of one task, reported to the [MonitorListener] when the task fails.
 *
 * @param type 1: download, -1: upload
 */
class NetworkMonitor(private val taskId: Int, private val type: Int) {

    private val startTime = SystemClock.elapsedRealtime()
    @Volatile
    private var bytes: Long = 0

    /** @param bytes bytes transferred so far */
    fun update(bytes: Long) {
        this.bytes = bytes
    }

    override fun toString(): String {
        val elapsed = SystemClock.elapsedRealtime() - startTime
        val speed = if (elapsed > 0) bytes * 1000 / 1024 / elapsed else 0
        return "NetworkMonitor(taskId=$taskId, type=${if (type == 1) "download" else "upload"}, " +
                "bytes=$bytes, elapsed=${elapsed}ms, speed=${speed}KB/s)"
    }
}
