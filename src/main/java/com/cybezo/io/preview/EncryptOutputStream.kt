/*
 * Gives a download task an output stream that encrypts with the given password. open wraps the
 * target path through ConcealUtils, and close closes that stream, doing nothing if open never ran.
 */
package com.cybezo.io.preview

import com.cybezo.model.conceal.ConcealUtils
import com.bravilia.transfermanager.download.stream.IDownloadStream
import com.bravilia.transfermanager.download.task.IDownloadTask

import java.io.IOException
import java.io.OutputStream

class EncryptOutputStream(private val password: String, task: IDownloadTask) :
    IDownloadStream(task) {
    private var output: OutputStream? = null
    override fun open(path: String): OutputStream {
        output = ConcealUtils.getEncryptStream(path, password)
        return output!!
    }

    @Throws(IOException::class)
    override fun close() {
        output?.close()
    }
}
