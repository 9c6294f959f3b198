package com.cybezo.io.upload.handler

import com.cybezo.model.transfer.NewUploadRecord

/**
 * Events of an [UploadHandler].
 */
interface UploadInternalListener {

    fun onRecordAdded(record: NewUploadRecord)

    fun onReadyForUpload(record: NewUploadRecord)

    /** @param saveToDb whether the change is worth storing */
    fun onRecordStateChanged(record: NewUploadRecord, saveToDb: Boolean)

    fun onWaitForNetwork(record: NewUploadRecord)

    fun onRecordFailed(record: NewUploadRecord, e: Exception)

    /** The record was uploaded and leaves the queue. */
    fun onRecordRemoved(record: NewUploadRecord)
}
