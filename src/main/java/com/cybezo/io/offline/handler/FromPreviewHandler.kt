package com.cybezo.io.offline.handler

import com.cybezo.io.encryption.EncryptionBullet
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

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class FromPreviewHandler(manager: DownloadManager, record: NewOfflineRecord, listener: OfflineInternalListener) : OfflineHandler(record, listener) {

    private val preview: RxPreview = PreviewUtils.createPreview(record.fileItem, OfflineUtils.getKind(record.fileItem), -1L, null)
    private val offline: RxOffline = RxOffline(manager)
    private val encryption: RxEncryption = RxEncryption()

    override fun start() {
        super.start()
        val fileItem = record.fileItem
        //  preview -> download -> toLocalEncryptionFile 三个步骤只要有任意一步发生任何异常中断则3个步骤全部不继续执行.
        preview.observe().a(AndroidSchedulers.mainThread())
                .a(Predicate<PreviewBullet> { previewBullet ->
                    return@Predicate when(previewBullet.code) {
                        1 -> {
                            if (!isFinished()) {
                                record.state = OfflineState.preview_generating
                                record.fileItem = fileItem
                                record.kind = OfflineUtils.getKind(fileItem)
                                listener.onPreviewUpdate(record, true)
                            }
                            false
                        }
                        2 -> {
                            if (!isFinished()) {
                                record.state = OfflineState.preview_generating
                                listener.onPreviewUpdate(record, false)
                            }
                            false
                        }
                        3 ->
                            !isFinished().also {
                                if (!it) {
                                    record.state = OfflineState.preview_generating
                                    val representation = previewBullet.payload as Representation
                                    record.offlineUrl = representation.download_url
                                }
                            }
                        else -> false
                    }
                })
                .b(Function { previewBullet: PreviewBullet ->
                    val targetPath = OfflineUtils.join(OfflineUtils.OFFLINE_CACHE, OfflineUtils.makeLocalName(fileItem, OfflineUtils.getKind(fileItem)))
                    val representation = previewBullet.payload as Representation
                    return@Function offline.download(representation.download_url, OfflineUtils.OFFLINE_CACHE, OfflineUtils.makeLocalName(fileItem, OfflineUtils.getKind(fileItem)), DownloadConfig.Builder()
                            .a(if (record.current > 0) record.current else 0, if (record.total > 0) record.total else 0)
                            .a(UrlPathIdGenerator(representation.download_url, targetPath))
                            .a())
                })
                .a(AndroidSchedulers.mainThread())
                .a(Predicate<TaskState> { taskState ->
                    return@Predicate when(taskState.state) {
                        1 -> {
                            if (!isFinished()) {
                                record.state = OfflineState.download_update
                                record.current = taskState.doneBytes
                                record.total = taskState.totalBytes
                                record.fileSaveIn = OfflineUtils.getCachePath(record.fileItem, record.kind)
                                listener.onDownloadUpdate(record, false)
                            }
                            false
                        }
                        2 -> {
                            if (!isFinished()) {
                                record.state = OfflineState.download_update
                                record.current = taskState.doneBytes
                                record.total = taskState.totalBytes
                                listener.onDownloadUpdate(record, taskState.isFinished)
                            }
                            false
                        }
                        3 -> !isFinished().also {
                            if (!it) {
                                record.state = OfflineState.download_update
                            }
                        }
                        else -> return@Predicate false
                    }
                })
                .b(Function {
                    val targetPath = OfflineUtils.join(OfflineUtils.OFFLINE_CACHE, OfflineUtils.makeLocalName(fileItem, OfflineUtils.getKind(fileItem)))
                    return@Function encryption.encryptFile(targetPath, fileItem.file_version_key)
                })
                .a(AndroidSchedulers.mainThread())
                .b(object : Observer<EncryptionBullet> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: EncryptionBullet) {
                        if (isFinished()) {
                            return
                        }

                        val total = t.percent
                        if (total < t.total) {
                            record.state = OfflineState.encrypt_update
                            record.encrypted = t.percent * 100 / t.total
                            listener.onEncryptUpdate(record, total <= 1)
                        } else {
                            record.state = OfflineState.succeed
                            record.fileSaveIn = t.text
                            record.finishedTime = System.currentTimeMillis()
                            listener.onSucceed(record)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (e is Exception && isNetworkError(e)) {
                            if (record.state != OfflineState.wait_for_net) {
                                record.state = OfflineState.wait_for_net
                                listener.onWaitForNet(record)
                            }
                        } else {
                            record.exception = e as Exception
                            record.state = OfflineState.failed
                            listener.onFailed(record, e)
                        }
                    }

                    override fun onComplete() {}
                })
    }

    override fun cancel() {
        super.cancel()
        preview.cancel()
        offline.cancel()
        encryption.reset()
    }

    override fun pause() {
        super.pause()
        preview.cancel()
        offline.pause()
        //  reset the encryption state
        encryption.reset()
    }

}
