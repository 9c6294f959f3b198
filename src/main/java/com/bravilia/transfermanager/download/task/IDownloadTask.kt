/*
 * Read-only task view that DownloadManager snapshots into cache models and hands to listener
 * callbacks, plus a listener slot.
 */
package com.bravilia.transfermanager.download.task

import com.bravilia.transfermanager.download.DownloadListener

interface IDownloadTask {

    fun getTaskId(): Int

    fun getUrl(): String

    fun getPath(): String

    fun getName(): String

    fun getOffset(): Long

    fun getTotalLength(): Long

    fun getPriority(): Int

    fun getListener(): DownloadListener?

    fun setListener(listener: DownloadListener)
}
