/*
 * Defines an upload engine bound to one task and one file provider. Callers add headers, run
 * upload and then readResponse; cancel or pause may be called while upload runs, and release ends
 * it. Factory builds instances and may throw IOException.
 */
package com.bravilia.transfermanager.upload.processor

import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.IOException

abstract class IUploadProcessor(
        private val task: IUploadTask,
        private val fileProvider: IFileProvider
) {

    protected fun getTask(): IUploadTask = task

    protected fun getFileProvider(): IFileProvider = fileProvider

    @Throws(IOException::class)
    abstract fun upload(url: String)

    abstract fun addHeader(name: String, value: String)

    @Throws(IOException::class)
    abstract fun readResponse(): String

    abstract fun cancel()
    abstract fun pause()
    abstract fun release()

    interface Factory {
        @Throws(IOException::class)
        fun create(task: IUploadTask, fileProvider: IFileProvider): IUploadProcessor
    }
}
