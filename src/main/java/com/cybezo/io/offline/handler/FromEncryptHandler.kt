/*
 * Handler that only encrypts: start locates the record's file in the offline cache and encrypts it
 * under its file_version_key, delivering the result to EncryptObserver on the main thread; no
 * download happens here.
 */
package com.cybezo.io.offline.handler

import com.cybezo.io.encryption.RxEncryption
import com.cybezo.io.offline.OfflineUtils
import com.cybezo.model.transfer.NewOfflineRecord
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Encrypts a file whose download completed (toLocalEncryptionFile).
 */
class FromEncryptHandler(record: NewOfflineRecord, listener: OfflineInternalListener) : OfflineHandler(record, listener) {

    private val encryption: RxEncryption = RxEncryption()

    override fun start() {
        super.start()
        val fileItem = record.fileItem
        // Built the same way as in FromOfflineHandler, so it points at the file that download
        // wrote.
        val targetPath = OfflineUtils.join(OfflineUtils.offlineCacheDir, OfflineUtils.buildCacheFileName(fileItem, OfflineUtils.getCategory(fileItem)))
        encryption.encryptFile(targetPath, fileItem.file_version_key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EncryptObserver())
    }

    override fun cancel() {
        super.cancel()
        encryption.reset()
    }

    override fun pause() {
        super.pause()
        encryption.reset()
    }
}
