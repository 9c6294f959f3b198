/*
 * Uploads a collection record's file directly and then submits it to its process. A pre-upload
 * request on an IO thread returns either a ready upload URL or server, token, id and checksum, and
 * the file is handed to `upload`. The upload's task states update the record and listener on the
 * main thread. Only the finished state reaches a second IO request that submits the file's id; its
 * response marks the record succeeded. Errors accepted by isRetryableError move the record to
 * wait_for_net, and other errors mark it failed.
 */
package com.cybezo.process.collection.upload

import android.text.TextUtils
import com.cybezo.api.ProcessApi
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.json.JSON
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.scene.NetEngine
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Description:(收件箱直传)
 */
class CollectionDirectUploadHandler(manager: UploadManager, record: CollectionUploadRecord, listener: CollectionUploadInternalListener) : CollectionUploadHandler(manager, record, listener) {

    override fun prepareUpload() {
        super.prepareUpload()
        Observable.create<DataTypes.PreUploadResponse> { emitter ->
            try {
                val file = File(record.fileSavePath)
                // The file size goes to the server; a missing file reports a length of 0 instead
                // of throwing.
                emitter.onNext(NetEngine.request(ProcessApi.preUpload(record.processId, file.length())).execute())
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.io()).flatMap<CollectionTaskState> { preUploadResponse ->
            record.url = preUploadResponse.upload_url
            // Server credentials are replaced only when the response names a server, so with an
            // empty upload_server the record keeps whatever values it already held.
            if (!TextUtils.isEmpty(preUploadResponse.upload_server)) {
                record.uploadServer = preUploadResponse.upload_server
                record.uploadToken = preUploadResponse.upload_token
                record.uploadId = preUploadResponse.upload_id
                record.checksum = preUploadResponse.checksum
            }
            // With an empty upload_url the resumable URL is built from the record fields and
            // start_position=0, so the transfer starts from the first byte.
            val url = if (TextUtils.isEmpty(preUploadResponse.upload_url))
                record.uploadServer + "/resumable_upload?upload_id=" + record.uploadId + "&upload_token=" + record.uploadToken + "&checksum=" + record.checksum + "&start_position=0"
            else
                preUploadResponse.upload_url
            // The id generator is keyed by file path and process id, and the returned task states
            // become the next stage of the stream.
            upload.upload(url, record.fileSavePath, SystemHelper.getFileName(record.fileSavePath), UploadConfig.Builder()
                    .setIdGenerator(CollectionUploadIdGenerator(record.fileSavePath, record.processId))
                    .build())
        }.observeOn(AndroidSchedulers.mainThread())
                .filter { task ->
                    when (task.state) {
                        // upload started
                        1 -> {
                            // State 1 resets progress to 0 while keeping the record in the update
                            // state.
                            record.current = 0
                            record.state = UploadState.update
                        }
                        // progress
                        2 -> {
                            record.total = task.total
                            record.current = task.current
                        }
                        // file uploaded, only this state continues to the submit step
                        3 -> {
                            // The upload result is parsed as a FileItem, and its id is what the
                            // submit step sends.
                            record.fileItem = JSON.parseObject(task.result, FileItem::class.java)
                            record.state = UploadState.update
                            listener.onProgress(record, task.finished)
                            return@filter true
                        }
                        else -> return@filter false
                    }
                    // States 1 and 2 report progress but never pass the filter, and unknown states
                    // are dropped without any progress report.
                    listener.onProgress(record, task.finished)
                    return@filter false
                }.observeOn(Schedulers.io()).flatMap { task ->
                    Observable.create<DataTypes.CollectionUploadResponse> { emitter ->
                        try {
                            // Exactly one file id is submitted, converted to the long array the
                            // API takes.
                            val files = listOf(record.fileItem.id)
                            emitter.onNext(NetEngine.request(ProcessApi.submitCollectionUpload(record.processId, files.toLongArray(), false)).execute())
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<DataTypes.CollectionUploadResponse> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: DataTypes.CollectionUploadResponse) {
                        record.state = UploadState.succeed
                        // The first process item of the response replaces the file item parsed
                        // from the upload result.
                        record.fileItem = response.process_items[0].item as FileItem
                        record.finishedTime = System.currentTimeMillis()
                        listener.onCompleted(record)
                    }

                    override fun onError(e: Throwable) {
                        if (e is Exception && isRetryableError(e)) {
                            // The wait_for_net change is reported only once, and a repeated
                            // retryable error while already waiting does nothing.
                            if (record.state != UploadState.wait_for_net) {
                                record.state = UploadState.wait_for_net
                                listener.onStateChanged(record)
                                return
                            }
                        } else {
                            record.state = UploadState.failed
                            val exception = e as Exception
                            record.setException(exception)
                            listener.onFailed(record, exception)
                        }
                    }

                    override fun onComplete() {

                    }

                })

    }

    override fun cancel() {
        super.cancel()
        // The superclass runs first, then the upload itself is cancelled, and pause below follows
        // the same order.
        upload.cancel()
    }

    override fun pause() {
        super.pause()
        upload.pause()
    }

}
