package com.cybezo.process.collection.upload

import com.bravilia.transfermanager.id.IdGenerator

class CollectionUploadIdGenerator(private val path: String, private val folderId: Long) : IdGenerator {

    override fun a(): Int {
        return IdGenerator.b.a(path + "#" + folderId).hashCode()
    }

    companion object {
    }
}
