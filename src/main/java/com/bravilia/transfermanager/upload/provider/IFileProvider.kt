/*
 * Supplies a task's file data: openStream returns the bytes to send, getLength gives their count
 * for the request size, and close releases the stream.
 */
package com.bravilia.transfermanager.upload.provider

import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.IOException
import java.io.InputStream

abstract class IFileProvider(private val task: IUploadTask) {

    protected fun getTask(): IUploadTask = task

    @Throws(IOException::class)
    abstract fun openStream(): InputStream?

    abstract fun getLength(): Long

    abstract fun close()

    interface Factory {
        fun create(task: IUploadTask): IFileProvider
    }
}
