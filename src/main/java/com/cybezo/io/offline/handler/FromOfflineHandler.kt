/*
 * Handler that first downloads the record's offlineUrl into the offline cache directory and then
 * encrypts that file, as one Rx chain ending in EncryptObserver on the main thread. RxOffline and
 * RxEncryption are kept as fields so cancel and pause can stop whichever stage is running.
 */
package com.cybezo.io.offline.handler

import com.bravilia.transfermanager.download.DownloadConfig
import com.bravilia.transfermanager.download.DownloadManager
import com.bravilia.transfermanager.id.UrlPathIdGenerator
import com.cybezo.io.encryption.RxEncryption
import com.cybezo.io.offline.OfflineUtils
import com.cybezo.io.offline.rx.RxOffline
import com.cybezo.io.offline.rx.TaskState
import com.cybezo.model.transfer.NewOfflineRecord
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate

/**
 * Resumes a download that stopped part way (download -> toLocalEncryptionFile).
 */
class FromOfflineHandler(manager: DownloadManager, record: NewOfflineRecord, listener: OfflineInternalListener) : OfflineHandler(record, listener) {

    private val offline: RxOffline = RxOffline(manager)
    private val encryption: RxEncryption = RxEncryption()

    override fun start() {
        super.start()
        val fileItem = record.fileItem
        val name = OfflineUtils.buildCacheFileName(fileItem, OfflineUtils.getCategory(fileItem))
        val targetPath = OfflineUtils.join(OfflineUtils.offlineCacheDir, name)
        offline.download(record.offlineUrl, OfflineUtils.offlineCacheDir, name, DownloadConfig.Builder()
                .a(record.current, record.total)
                .idGenerator(UrlPathIdGenerator(record.offlineUrl, targetPath))
                .build())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(Predicate<TaskState> { taskState -> onDownloadState(taskState) })
                .flatMap { encryption.encryptFile(targetPath, fileItem.file_version_key) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EncryptObserver())
    }

    /**
     * Both stages are stopped because either may be running when cancel arrives.
     */
    override fun cancel() {
        super.cancel()
        offline.cancel()
        encryption.reset()
    }

    override fun pause() {
        super.pause()
        offline.pause()
        encryption.reset()
    }
}
