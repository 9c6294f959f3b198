/*
 * Opens the task's file for upload, resuming from task.uploaded when that is positive. openStream
 * either seeks a random-access stream to the offset or reads from the start, and keeps the stream
 * for close. getLength reports only the bytes still to send, so the request length matches what
 * the stream yields.
 */
package com.bravilia.transfermanager.upload.provider

import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class RandomFileProvider(task: IUploadTask) : IFileProvider(task) {
    @Throws(IOException::class)
    override fun openStream(): InputStream {
        val filePath = getTask().filePath
        val offset = getTask().uploaded
        val file = File(filePath)
        if (!file.exists())
            throw FileNotFoundException("ensure there is a file at " + file.absolutePath + " before you upload it.")
        // resume from the already uploaded offset
        if (offset > 0) {
            val randomFileInputStream = RandomFileInputStream(file)
            randomFileInputStream.seek(offset)
            stream = BufferedInputStream(randomFileInputStream)
            return stream!!
        }
        stream = BufferedInputStream(FileInputStream(file))
        return stream!!
    }

    /**
     * Holds only the most recently opened stream, which is the one close releases.
     */
    private var stream: InputStream? = null

    override fun getLength(): Long {
        val file = File(getTask().filePath)
        // For example, a 10000-byte file with 4000 bytes uploaded reports 6000.
        return if (getTask().uploaded > 0) file.length() - getTask().uploaded else file.length()
    }

    override fun close() {
        stream?.close()
    }
}
