package com.bravilia.transfermanager.download.task

interface DownloadInternalListener {

    fun onStart(task: DownloadTask)

    /** @param notify whether enough bytes and time passed since the last notification */
    fun onUpdate(task: DownloadTask, notify: Boolean)

    fun onComplete(task: DownloadTask)

    fun onFailed(task: DownloadTask, e: Exception)
}
