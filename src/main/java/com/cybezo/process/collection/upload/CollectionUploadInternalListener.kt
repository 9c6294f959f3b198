/*
 * Callbacks for one upload record's updates, failures, state changes, progress with a create flag,
 * and completion. Unlike CollectionUploadListener, there is no enqueue, cancel or pause event.
 */
package com.cybezo.process.collection.upload

import com.cybezo.model.transfer.CollectionUploadRecord

/**
 * What a collection upload handler reports to CollectionUploadHelper.
 */
interface CollectionUploadInternalListener {
    fun onUpdated(record: CollectionUploadRecord)

    fun onFailed(record: CollectionUploadRecord, e: Exception)

    fun onStateChanged(record: CollectionUploadRecord)

    fun onProgress(record: CollectionUploadRecord, create: Boolean)

    fun onCompleted(record: CollectionUploadRecord)
}
