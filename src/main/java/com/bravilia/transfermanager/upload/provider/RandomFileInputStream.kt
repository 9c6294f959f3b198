/*
 * Exposes a file opened read-only in random-access mode as an InputStream, so callers can seek to
 * a byte offset and read onward from there; reads and close pass straight to the one handle opened
 * at construction.
 */
package com.bravilia.transfermanager.upload.provider

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile

internal class RandomFileInputStream(file: File) : InputStream() {
    private val randomFile: RandomAccessFile

    init {
        // Fails early with the absolute path when the file is missing.
        if (!file.exists()) throw FileNotFoundException("if you want to access file by offset, please make sure there is a file at " + file.absolutePath)
        randomFile = RandomAccessFile(file, "r")
    }

    @Throws(IOException::class)
    fun seek(position: Long) {
        // Later reads start here; a position past the end makes reads return -1.
        randomFile.seek(position)
    }

    @Throws(IOException::class)
    override fun read(): Int {
        return randomFile.read()
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        // May return fewer than len bytes, or -1 at end of file.
        return randomFile.read(b, off, len)
    }

    @Throws(IOException::class)
    override fun close() {
        randomFile.close()
    }
}
