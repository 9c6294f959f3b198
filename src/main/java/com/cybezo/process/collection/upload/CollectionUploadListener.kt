package com.cybezo.process.collection.upload

import com.cybezo.model.transfer.CollectionUploadRecord

/**
 * Events of the collection upload queue that CollectionUploadHelper hands to the pages, on the main thread.
 */
interface CollectionUploadListener {
    fun onEnqueued(record: CollectionUploadRecord)

    fun onUpdated(record: CollectionUploadRecord)

    fun onFailed(record: CollectionUploadRecord, e: Exception)

    fun onStateChanged(record: CollectionUploadRecord)

    fun onCompleted(record: CollectionUploadRecord)

    fun onCanceled(record: CollectionUploadRecord)

    fun onPaused(record: CollectionUploadRecord)
}
