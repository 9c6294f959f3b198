package com.bravilia.transfermanager.monitor

interface MonitorListener {
    /**
     * A task failed.
     *
     * @param detail the task's [NetworkMonitor] report
     */
    fun onException(e: Exception, detail: String)
}
