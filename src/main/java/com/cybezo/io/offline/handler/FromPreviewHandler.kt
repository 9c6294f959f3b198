/*
 * Runs one offline record through three chained stages: generating a preview representation,
 * downloading its file into the offline cache, and encrypting the downloaded file with the file
 * item's version key. Each stage's filter runs on the main thread, writes progress into the shared
 * record and notifies the listener. A filter passes an item on only at its final code, and only
 * while the record is not in a finished state, so a cancel or an earlier failure stops later
 * stages from updating the record. The base class's EncryptObserver records the final success or
 * failure.
 */
package com.cybezo.io.offline.handler

import com.cybezo.io.encryption.RxEncryption
import com.cybezo.io.offline.OfflineUtils
import com.cybezo.io.offline.rx.RxOffline
import com.cybezo.io.offline.rx.TaskState
import com.cybezo.io.preview.PreviewBullet
import com.cybezo.io.preview.PreviewUtils
import com.cybezo.io.preview.rx.RxPreview
import com.cybezo.model.preview.Representation
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.bravilia.transfermanager.download.DownloadConfig
import com.bravilia.transfermanager.download.DownloadManager
import com.bravilia.transfermanager.id.UrlPathIdGenerator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * The preview, download and encryption helpers are created with the handler, and cancel and pause
 * act on these same instances.
 */
class FromPreviewHandler(manager: DownloadManager, record: NewOfflineRecord, listener: OfflineInternalListener) : OfflineHandler(record, listener) {

    /**
     * Built from the file item as it is when the handler is constructed.
     */
    private val preview: RxPreview = PreviewUtils.createPreview(record.fileItem, OfflineUtils.getCategory(record.fileItem), -1L, null)
    private val offline: RxOffline = RxOffline(manager)
    private val encryption: RxEncryption = RxEncryption()

    override fun start() {
        super.start()
        val fileItem = record.fileItem
        //  preview -> download -> toLocalEncryptionFile 三个步骤只要有任意一步发生任何异常中断则3个步骤全部不继续执行.
        preview.observe().observeOn(AndroidSchedulers.mainThread())
                .filter(Predicate<PreviewBullet> { previewBullet ->
                    return@Predicate when(previewBullet.code) {
                        // Code 1 stores the file item captured at start and its category, then
                        // reports progress with a true flag. It returns false, so nothing reaches
                        // the download.
                        1 -> {
                            if (!isFinished()) {
                                record.state = OfflineState.preview_generating
                                record.fileItem = fileItem
                                record.kind = OfflineUtils.getCategory(fileItem)
                                listener.onPreviewProgress(record, true)
                            }
                            false
                        }
                        // Code 2 only reports further preview progress, with a false flag.
                        2 -> {
                            if (!isFinished()) {
                                record.state = OfflineState.preview_generating
                                listener.onPreviewProgress(record, false)
                            }
                            false
                        }
                        // Code 3 carries the Representation, whose download_url becomes
                        // offlineUrl. Here also sees the isFinished result before it is negated,
                        // so the record is touched only when it is not finished, and exactly then
                        // the bullet passes.
                        3 ->
                            !isFinished().also {
                                if (!it) {
                                    record.state = OfflineState.preview_generating
                                    val representation = previewBullet.getPayload<Representation>()
                                    record.offlineUrl = representation.download_url
                                }
                            }
                        else -> false
                    }
                })
                .flatMap(Function { previewBullet: PreviewBullet ->
                    val targetPath = OfflineUtils.join(OfflineUtils.offlineCacheDir, OfflineUtils.buildCacheFileName(fileItem, OfflineUtils.getCategory(fileItem)))
                    // Reads the same Representation payload again, to get the URL to download.
                    val representation = previewBullet.getPayload<Representation>()
                    // The directory and file name make up targetPath, so the id generator is keyed
                    // on the same URL and path the file is written to. Saved byte counts are
                    // reused, and negatives become 0: current 4096 and total 10000 pass as they
                    // are, while current -1 passes 0.
                    return@Function offline.download(representation.download_url, OfflineUtils.offlineCacheDir, OfflineUtils.buildCacheFileName(fileItem, OfflineUtils.getCategory(fileItem)), DownloadConfig.Builder()
                            .a(if (record.current > 0) record.current else 0, if (record.total > 0) record.total else 0)
                            .idGenerator(UrlPathIdGenerator(representation.download_url, targetPath))
                            .build())
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(Predicate<TaskState> { taskState -> onDownloadState(taskState) })
                .flatMap(Function {
                    // Rebuilds the download's target path, so encryption reads the file that was
                    // just written.
                    val targetPath = OfflineUtils.join(OfflineUtils.offlineCacheDir, OfflineUtils.buildCacheFileName(fileItem, OfflineUtils.getCategory(fileItem)))
                    return@Function encryption.encryptFile(targetPath, fileItem.file_version_key)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EncryptObserver())
    }

    /**
     * Unlike pause, this cancels the download rather than pausing it. Both stop the preview and
     * reset encryption.
     */
    override fun cancel() {
        super.cancel()
        preview.cancel()
        offline.cancel()
        encryption.reset()
    }

    /**
     * The base pause clears the encrypted percentage before the helpers stop.
     */
    override fun pause() {
        super.pause()
        preview.cancel()
        offline.pause()
        //  reset the encryption state
        encryption.reset()
    }

}
