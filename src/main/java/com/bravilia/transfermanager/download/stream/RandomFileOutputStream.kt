/*
 * Adapts RandomAccessFile to OutputStream so writing can begin at any byte chosen with seek, which
 * a plain file stream cannot do. The file must already exist, or the constructor throws. When sync
 * is true, each write forces the file's content to the storage device. flush always forces it,
 * whatever sync is.
 */
package com.bravilia.transfermanager.download.stream

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile

class RandomFileOutputStream @JvmOverloads constructor(file: File, private var sync: Boolean = false) : OutputStream() {
    private var file: RandomAccessFile

    init {
        if (!file.exists()) {
            throw FileNotFoundException("if you want to access file by offset, please make sure there is a file at ${file.absolutePath}")
        } else {
            // Mode "rw" opens without truncating, so bytes before the seek position survive.
            this.file = RandomAccessFile(file, "rw")
        }
    }

    @Throws(IOException::class)
    fun seek(position: Long) {
        file.seek(position)
    }

    @Throws(IOException::class)
    override fun close() {
        file.close()
    }

    @Throws(IOException::class)
    override fun flush() {
        file.fd.sync()
    }

    @Throws(IOException::class)
    override fun write(value: Int) {
        file.write(value)
        if (sync) {
            file.fd.sync()
        }
    }

    @Throws(IOException::class)
    override fun write(ba: ByteArray) {
        file.write(ba)
        if (sync) {
            file.fd.sync()
        }
    }

    @Throws(IOException::class)
    override fun write(ba: ByteArray, off: Int, len: Int) {
        file.write(ba, off, len)
        if (sync) {
            flush()
        }
    }
}
