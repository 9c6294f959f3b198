/*
 * Derives an integer upload id by hashing IdGenerator.generateKey of the path and folder id joined
 * with "#".
 */
package com.cybezo.process.collection.upload

import com.bravilia.transfermanager.id.IdGenerator

class CollectionUploadIdGenerator(private val path: String, private val folderId: Long) : IdGenerator {

    override fun generateId(): Int {
        return IdGenerator.generateKey(path + "#" + folderId).hashCode()
    }

    companion object {
    }
}
