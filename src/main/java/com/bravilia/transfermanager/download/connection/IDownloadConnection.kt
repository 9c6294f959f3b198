/*
 * Abstract transport that fetches a task's bytes, with a Factory that builds one per task.
 * DownloadTask adds headers, calls connect, reads the content length and input stream, then closes
 * the connection in a finally block.
 */
package com.bravilia.transfermanager.download.connection

import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.InputStream

abstract class IDownloadConnection(
        private val task: IDownloadTask,
        private val configuration: Configuration? = null) {

    abstract fun connect(url: String)

    abstract fun addHeader(name: String, value: String)

    abstract fun getContentLength(): Long

    abstract fun getInputStream(): InputStream

    abstract fun close()

    interface Factory {
        fun create(task: IDownloadTask): IDownloadConnection
    }

    interface Configuration
}
