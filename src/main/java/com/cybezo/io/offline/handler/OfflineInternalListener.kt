/*
 * A handler reports each change of its NewOfflineRecord here: waiting, waiting for network, start,
 * three kinds of progress, success, and failure with its exception; only the progress calls carry
 * a save flag.
 */
package com.cybezo.io.offline.handler

import com.cybezo.model.transfer.NewOfflineRecord

/**
 * Events of an [OfflineHandler]; `save` asks to store the record.
 */
interface OfflineInternalListener {

    fun onWait(record: NewOfflineRecord)

    fun onStart(record: NewOfflineRecord)

    fun onPreviewProgress(record: NewOfflineRecord, save: Boolean)

    fun onDownloadUpdate(record: NewOfflineRecord, save: Boolean)

    fun onEncryptProgress(record: NewOfflineRecord, save: Boolean)

    fun onSucceed(record: NewOfflineRecord)

    fun onWaitForNet(record: NewOfflineRecord)

    fun onFailed(record: NewOfflineRecord, exception: Exception)
}
