/*
 * Uploads a collection file to a resumable upload server and then submits it to a process.
 * prepareUpload first asks the server for a start position on an IO thread, then uploads from that
 * offset through the shared RxCollectionUpload. When the offset is positive, the upload is
 * followed by a SHA-1 of the whole local file. A main-thread filter turns progress states and that
 * hash into record and listener updates, and passes an item only when the upload can be finished.
 * The finish and submit calls run on IO threads, and the subscriber reports success, waits for
 * network, or fails on the main thread.
 */
package com.cybezo.process.collection.upload

import android.text.TextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.cybezo.api.FileFolderApi
import com.cybezo.api.ProcessApi
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.json.JSON
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.io.FileInputStream
import java.security.MessageDigest

class CollectionResumableUploadHandler(manager: UploadManager, record: CollectionUploadRecord, listener: CollectionUploadInternalListener) : CollectionUploadHandler(manager,
        record, listener) {
    /**
     * Set only in the filter's String branch, from the hash emitted after a resumed upload; read
     * by the filter and passed to finishResumableUpload.
     */
    private var fileSha1 = ""

    /**
     * Reads the file in 1024-byte chunks, so it is never held in memory whole. A return of -1 at
     * end of file ends the loop, a zero-length read is skipped, and use closes the stream even if
     * a read throws.
     */
    private fun computeFileSha1(path: String): String {
        return FileInputStream(path).use {
            val bytes = ByteArray(1024)
            var byteCount = 0
            val messageDigest = MessageDigest.getInstance("SHA-1")
            while (byteCount != -1) {
                byteCount = it.read(bytes)
                if (byteCount > 0) {
                    messageDigest.update(bytes, 0, byteCount)
                }
            }
            val hash = messageDigest.digest()
            toHex(hash)
        }
    }

    private fun toHex(bytes: ByteArray): String {
        var result = ""
        for (byte in bytes) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two: byte 0x0A
            // gives 10 + 256 = 266, then "10a", then "0a"; byte -1 is first masked to 255, giving
            // "1ff", then "ff".
            result += Integer.toString((byte.toInt() and 0xff) + 0x100, 16).substring(1)
        }
        return result.lowercase()
    }

    override fun prepareUpload() {
        // The base call marks the record ready_for_upload and notifies the listener before any
        // network work starts.
        super.prepareUpload()
        Observable.create<DataTypes.GetUploadPosResponse> { emitter ->
            try {
                emitter.onNext(NetEngine.request(FileFolderApi.getUploadStartPosition(record.uploadServer, record.uploadId, record.uploadToken, record.checksum)).execute())
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.io())
                .flatMap(Function { response ->
                    val startPos = response.start_position
                    val uploadUrl = "${record.uploadServer}/resumable_upload?upload_id=${record.uploadId}&upload_token=${record.uploadToken}&checksum=${record.checksum}&start_position=${startPos}"
                    // A start position of zero or less uploads with no hash. A positive one, e.g.
                    // 4096, resumes at byte 4096 and concatenates the hash stream, so the hash is
                    // emitted only after the upload stream completes.
                    if (startPos <= 0) {
                        return@Function upload.upload(uploadUrl, record.fileSavePath, SystemHelper.getFileName(record.fileSavePath), UploadConfig.Builder().setStartPosition(startPos).setIdGenerator(CollectionUploadIdGenerator(record.fileSavePath, record.processId)).build())
                    } else {
                        // a resumed upload is followed by the SHA-1 of the whole file
                        return@Function Observable.concat(upload.upload(uploadUrl, record.fileSavePath, SystemHelper.getFileName(record.fileSavePath), UploadConfig.Builder().setStartPosition(startPos).setIdGenerator(CollectionUploadIdGenerator(record.fileSavePath, record.processId)).build()),
                                Observable.create<String> { emitter ->
                                    try {
                                        emitter.onNext(computeFileSha1(record.fileSavePath))
                                    } catch (e: Exception) {
                                        emitter.onError(e)
                                    } finally {
                                        emitter.onComplete()
                                    }
                                })
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .filter(Predicate { data ->
                    when (data) {
                        is String -> {
                            // The hash passes only when every byte is recorded as sent and no
                            // usable item came from the state-3 result, so the finish step is not
                            // triggered twice.
                            fileSha1 = data
                            record.current == record.total && record.fileItem == null
                        }
                        else -> when ((data as CollectionTaskState).state) {
                            // State 2 only reports progress: total is taken as sent, but current
                            // never moves backwards, so a report of 300 after 500 leaves 500.
                            2 -> {
                                record.total = data.total
                                record.current = if (data.current > record.current) data.current else record.current
                                listener.onProgress(record, data.finished)
                                false
                            }
                            1 -> {
                                // State 1 keeps a positive current and sets anything else to 0,
                                // then marks the record as updating.
                                record.current = if (record.current > 0) record.current else 0L
                                record.state = UploadState.update
                                listener.onProgress(record, data.finished)
                                false
                            }
                            3 -> {
                                // The result is parsed as a FileItem; an item with id 0 or below,
                                // or with no file_version_key, is dropped so the finish call
                                // builds the item instead.
                                record.fileItem = JSON.parseObject(data.result, FileItem::class.java)
                                if (record.fileItem != null && (record.fileItem.id <= 0 || TextUtils.isEmpty(record.fileItem.file_version_key))) {
                                    record.fileItem = null
                                }
                                record.state = UploadState.update
                                listener.onProgress(record, data.finished)
                                // Passes when the hash arrived earlier or the parsed item is
                                // usable; otherwise a later hash value can still trigger
                                // finishing.
                                !TextUtils.isEmpty(fileSha1) || record.fileItem != null
                            }
                            else -> false
                        }
                    }
                }).observeOn(Schedulers.io())
                .flatMap(Function {
                    // A usable item from the upload result skips finishResumableUpload; otherwise
                    // the server is asked for the item using the upload id, token, checksum and
                    // stored hash.
                    Observable.create<FileItem> { emitter ->
                        try {
                            emitter.onNext(
                                    if (record.fileItem != null)
                                        record.fileItem
                                    else
                                        NetEngine.request(FileFolderApi.finishResumableUpload(
                                                record.uploadServer, record.uploadId, record.uploadToken, record.checksum, fileSha1
                                        )).execute()
                            )
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }).flatMap(Function { item ->
            Observable.create<DataTypes.CollectionUploadResponse> {
                try {
                    // The item is stored on the record before submitting, and its id is the only
                    // entry sent to the process.
                    record.fileItem = item
                    it.onNext(NetEngine.request(ProcessApi.submitCollectionUpload(record.processId, longArrayOf(record.fileItem.id), false)).execute())
                } catch (e: Exception) {
                    it.onError(e)
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<DataTypes.CollectionUploadResponse> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: DataTypes.CollectionUploadResponse) {
                        record.state = UploadState.succeed
                        // The response's first process item, cast to FileItem, replaces the
                        // record's file item.
                        record.fileItem = t.process_items[0].item as FileItem
                        record.finishedTime = System.currentTimeMillis()
                        listener.onCompleted(record)
                    }

                    override fun onError(e: Throwable) {
                        // A retryable error moves the record to wait_for_net and notifies the
                        // listener only on the first such error, so repeated failures don't repeat
                        // the callback; the record is not marked failed.
                        if (e is Exception && isRetryableError(e)) {
                            if (record.state != UploadState.wait_for_net) {
                                record.state = UploadState.wait_for_net
                                listener.onStateChanged(record)
                            }
                        } else {
                            if (e is NetworkException) {
                                // Only an invalid upload token or an expired URL clears the
                                // record's resumable data; every other error leaves it as is
                                // before the record is marked failed.
                                if (e.exceptionType == NetworkException.NetExcep.invalid_upload_token || e.exceptionType == NetworkException.NetExcep.url_expired) {
                                    record.clearResumable()
                                }
                            }
                            record.state = UploadState.failed
                            record.setException(e as Exception)
                            listener.onFailed(record, e)
                        }
                    }

                    override fun onComplete() {

                    }

                })
    }

    override fun cancel() {
        // The base call sets the record's state before the transfer itself is cancelled; pause
        // below follows the same order.
        super.cancel()
        upload.cancel()
    }

    override fun pause() {
        super.pause()
        upload.pause()
    }
}
