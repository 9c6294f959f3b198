/*
 * Abstract sink for a task's downloaded bytes: open returns an output stream for a path, close
 * releases it, and Factory creates one per task.
 */
package com.bravilia.transfermanager.download.stream

import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.IOException
import java.io.OutputStream

abstract class IDownloadStream(protected val task: IDownloadTask) {
    @Throws(IOException::class)
    abstract fun open(path: String): OutputStream

    @Throws(IOException::class)
    abstract fun close()

    interface Factory {
        fun create(task: IDownloadTask): IDownloadStream
    }
}
