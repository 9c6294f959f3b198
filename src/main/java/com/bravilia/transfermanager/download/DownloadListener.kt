package com.bravilia.transfermanager.download

import com.bravilia.transfermanager.download.task.IDownloadTask

interface DownloadListener {
    /** The task started. */
    fun a(task: IDownloadTask)

    /** The task failed. */
    fun a(task: IDownloadTask, e: Exception)

    /** The task wrote more bytes. */
    fun b(task: IDownloadTask)

    /** The task completed. */
    fun c(task: IDownloadTask)
}
