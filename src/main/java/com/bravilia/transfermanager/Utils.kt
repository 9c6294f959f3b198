/*
 * File and HTTP helpers for transfers: a Range header for resuming, free external storage, and
 * file creation and rename that throw IOException instead of returning false.
 */
package com.bravilia.transfermanager

import android.os.Environment
import java.io.File
import java.io.IOException

object Utils {

    /**
     * Open-ended range: offset 500 gives the pair "Range" and "bytes=500-".
     */
    fun transferRangeHeader(offset: Long): Pair<String, String> = Pair("Range", "bytes=$offset-")

    fun getFreeSpaceBytes(): Long = Environment.getExternalStorageDirectory().usableSpace

    @Throws(IOException::class)
    fun createFile(file: File) {
        file.parentFile?.mkdirs()
        // An existing file is accepted as is, and missing parent directories are created first.
        if (!file.exists() && !file.createNewFile()) {
            throw IOException("can not create file at ${file.absolutePath}")
        }
    }

    @Throws(IOException::class)
    fun renameFile(from: String, to: String) {
        if (!File(from).renameTo(File(to))) {
            throw IOException("can not rename $from to $to")
        }
    }
}
