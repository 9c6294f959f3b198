/*
 * Upload source backed by the task's file path. openStream wraps a FileInputStream in a buffer and
 * keeps it so close can release it. getLength reads the file size, which File.length reports as 0
 * for a missing file.
 */
package com.bravilia.transfermanager.upload.provider

import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/** Provides the whole file, from its first byte. */
class FileProvider(task: IUploadTask) : IFileProvider(task) {

    private var stream: InputStream? = null

    @Throws(IOException::class)
    override fun openStream(): InputStream {
        stream = BufferedInputStream(FileInputStream(getTask().filePath))
        return stream!!
    }

    override fun getLength(): Long = File(getTask().filePath).length()

    override fun close() {
        stream?.close()
    }
}
