/*
 * Opens the file a task writes into. With no offset it uses a fresh buffered file stream; with an
 * offset it uses a random-access stream positioned there, so a partial file can be resumed. The
 * opened stream is kept in a field so close can release it later.
 */
package com.bravilia.transfermanager.download.stream

import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class DefaultDownloadStream(task: IDownloadTask) : IDownloadStream(task) {

    private var output: OutputStream? = null

    @Throws(IOException::class)
    override fun open(path: String): OutputStream {
        // A positive offset means resume, so the existing bytes are kept and writing starts at
        // that position; e.g. offset 4096 seeks to byte 4096 of the file.
        output = if (task.getOffset() > 0) {
            File(path).let { file ->
                if (file.exists()) {
                    val out = RandomFileOutputStream(file)
                    out.seek(task.getOffset())
                    BufferedOutputStream(out)
                } else {
                    throw FileNotFoundException("if you want to access file by offset(${task.getOffset()}), please make sure there is a file at $path")
                }
            }
        } else {
            // FileOutputStream without append truncates any existing file, so offset 0 always
            // starts from an empty file.
            BufferedOutputStream(FileOutputStream(path))
        }
        return output!!
    }

    @Throws(IOException::class)
    override fun close() {
        output?.close()
    }
}
