/*
 * Gives the transfer library an upload id: the hash code of a key generated from "path#folderId".
 */
package com.cybezo.io.upload

import com.bravilia.transfermanager.id.IdGenerator

class UploadIdGenerator(private val path: String, private val folderId: Long) : IdGenerator {
    override fun generateId() = (IdGenerator.generateKey("$path#$folderId")).hashCode()

    companion object
}
