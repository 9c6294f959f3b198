/*
 * Runs one resumable upload as an RxJava chain. It first asks the server on an io thread where to
 * resume, then streams the file from that offset through rxUpload, and when that offset is above
 * zero it also computes a SHA-1 of the whole file alongside the transfer. Each event is folded
 * into the shared record on the main thread. A second filter lets only the first completion signal
 * through, guarded by finishRequested. The finish step reuses the file item the upload already
 * returned, or calls the finish endpoint with the hash, and errors either park the record until
 * the network returns or fail it.
 */
package com.cybezo.io.upload.handler

import android.text.TextUtils

import com.cybezo.api.FileFolderApi
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.io.upload.UploadIdGenerator
import com.cybezo.io.upload.rx.UploadTaskState
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.json.JSON
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadManager

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest

internal class ResumableUploadHandler(
    uploadManager: UploadManager,
    record: NewUploadRecord,
    listener: UploadInternalListener
) : UploadHandler(uploadManager, record, listener) {

    /**
     * Lowercase hex SHA-1 of the whole file. It stays empty unless the upload resumed from a
     * position above zero, and while it is empty, finishing depends on the server returning a
     * usable file item.
     */
    private var sha1Checksum = ""

    /**
     * Reset on every start and set by the first item that passes the completion filter, so the
     * finish step runs at most once per start.
     */
    private var finishRequested = false

    override fun start() {
        super.start()
        finishRequested = false
        Observable
            .create(ObservableOnSubscribe<DataTypes.GetUploadPosResponse> { emitter ->
                try {
                    // This blocking call runs on the io scheduler because of subscribeOn, and any
                    // failure goes to the observer's onError.
                    emitter.onNext(NetEngine.request(
                        FileFolderApi.getUploadStartPosition(
                            record.uploadServer,
                            record.uploadId,
                            record.uploadToken,
                            record.checksum
                        )
                    ).execute())
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            })
            .subscribeOn(Schedulers.io())
            .flatMap(Function<DataTypes.GetUploadPosResponse, Observable<out Any>> { response ->
                val startPosition = response.start_position
                val url =
                    "${record.uploadServer}/resumable_upload?upload_id=${record.uploadId}&upload_token=${record.uploadToken}&checksum=${record.checksum}&start_position=$startPosition"
                // When the server already holds part of the file, the finish call needs a hash of
                // the whole file, so the hash is computed concurrently and merged into the same
                // stream as a String.
                if (startPosition > 0) {
                    return@Function Observable.merge(rxUpload.upload(url, record.fileSavePath, UploadConfig.Builder()
                            .setStartPosition(startPosition)
                            .setFileName(if (TextUtils.isEmpty(record.fileName)) SystemHelper.getFileName(record.fileSavePath) else record.fileName)
                            .setIdGenerator(UploadIdGenerator(record.fileSavePath, record.folder_id))
                            .build()), Observable
                            .create(ObservableOnSubscribe<String> { emitter ->
                                try {
                                    emitter.onNext(hashFile(record.fileSavePath))
                                } catch (e: Exception) {
                                    emitter.onError(e)
                                } finally {
                                    emitter.onComplete()
                                }
                            })).subscribeOn(Schedulers.io())
                } else {
                    return@Function rxUpload.upload(url, record.fileSavePath, UploadConfig.Builder()
                            .setStartPosition(startPosition)
                            .setFileName(if (TextUtils.isEmpty(record.fileName)) SystemHelper.getFileName(record.fileSavePath) else record.fileName)
                            .setIdGenerator(UploadIdGenerator(record.fileSavePath, record.folder_id))
                            .build())
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .filter(Predicate<Any> { o ->
                if (o is String) {
                    // The hash only lets the chain finish if progress already reached the total,
                    // for example current 500 of total 500. Otherwise it is just stored, and the
                    // later status-3 event finishes the chain.
                    sha1Checksum = o
                    return@Predicate record.current == record.total
                } else {
                    val state = o as UploadTaskState
                    // Status 1 marks the record as updating, 2 copies byte counts, and 3 handles
                    // the server response. Any other value is dropped without notifying the
                    // listener.
                    when (state.status) {
                        1 -> {
                            // Once UploadState.isFinished reports the record's state as finished,
                            // for example after cancel, later events are dropped.
                            if (isFinished) {
                                return@Predicate false
                            }
                            record.current = if (record.current > 0) record.current else 0
                            record.state = UploadState.update
                        }
                        2 -> {
                            if (isFinished) {
                                return@Predicate false
                            }
                            record.total = state.totalBytes
                            // Progress never moves backwards: if the record holds 800 and an event
                            // reports 600, 800 is kept.
                            record.current =
                                if (state.uploadedBytes > record.current) state.uploadedBytes else record.current
                        }
                        3 -> {
                            if (isFinished) {
                                return@Predicate false
                            }
                            // In this branch, errorMessage carries the server's JSON body, which
                            // is parsed as a FileItem.
                            val fileItem = JSON.parseObject(
                                state.errorMessage,
                                FileItem::class.java
                            )
                            record.fileItem = fileItem
                            // The parsed item is kept only if its id is above zero and it has a
                            // file_version_key. Otherwise it is cleared, so the finish step must
                            // call the server.
                            if (fileItem != null) {
                                if (fileItem.id > 0) {
                                    if (TextUtils.isEmpty(fileItem.file_version_key)) {
                                        record.fileItem = null
                                    }
                                } else {
                                    record.fileItem = null
                                }
                            }
                            record.state = UploadState.update
                            listener.onRecordStateChanged(record, state.isResumable)
                            // Without a hash, only a kept file item lets the chain finish; a fresh
                            // upload whose response lacks a version key is dropped here. With a
                            // hash, the chain always proceeds.
                            return@Predicate if (TextUtils.isEmpty(sha1Checksum)) {
                                record.fileItem != null
                            } else {
                                true
                            }
                        }
                        else -> return@Predicate false
                    }
                    // Statuses 1 and 2 notify the listener but never reach the finish step.
                    listener.onRecordStateChanged(record, state.isResumable)
                    return@Predicate false
                }
            })
            .filter(Predicate<Any> {
                // Both the hash branch and status 3 can pass the first filter, so only the first
                // of them triggers finishing.
                if (finishRequested) {
                    return@Predicate false
                }
                finishRequested = true
                true
            })
            .observeOn(Schedulers.io())
            .flatMap(Function<Any, Observable<FileItem>> {
                Observable.create(ObservableOnSubscribe<FileItem> { emitter ->
                    try {
                        // A kept file item is used without a network call. Otherwise the finish
                        // endpoint is called with sha1Checksum, which may still be empty.
                        emitter.onNext(record.fileItem ?:
                                    NetEngine.request(
                                        FileFolderApi.finishResumableUpload(
                                            record.uploadServer,
                                            record.uploadId,
                                            record.uploadToken,
                                            record.checksum,
                                            sha1Checksum
                                        )
                                    ).execute()
                        )
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                })
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FileItem> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(fileItem: FileItem) {
                    onItemUploaded(fileItem)
                }

                private fun onItemUploaded(fileItem: FileItem) {
                    record.state = UploadState.succeed
                    record.fileItem = fileItem
                    record.fileItem?.isNewInsert = true
                    record.finishedTime = System.currentTimeMillis()
                    listener.onRecordRemoved(record)
                }

                override fun onError(e: Throwable) {
                    // Retryable errors switch the state and notify the listener only once, even if
                    // they repeat.
                    if (e is Exception && isRetryableError(e)) {
                        if (record.state !== UploadState.wait_for_net) {
                            record.state = UploadState.wait_for_net
                            listener.onWaitForNetwork(record)
                        }
                    } else {
                        if (e is NetworkException) {
                            // After these two error types the saved resume data cannot be used
                            // again, so it is cleared before the record is marked failed.
                            if ((e as NetworkException).exceptionType === NetworkException.NetExcep.invalid_upload_token || (e as NetworkException).exceptionType === NetworkException.NetExcep.url_expired) {
                                record.clearResumable()
                            }
                        }
                        record.state = UploadState.failed
                        record.exception = e as Exception
                        listener.onRecordFailed(record, e)
                    }
                }

                override fun onComplete() {}
            })
    }

    override fun cancel() {
        // The base class sets the canceled state before the transfer is stopped.
        super.cancel()
        rxUpload.cancelUpload()
    }

    override fun pause() {
        // The base class sets the paused state, then the transfer is removed from rxUpload rather
        // than cancelled.
        super.pause()
        rxUpload.removeUpload()
    }

    @Throws(IOException::class)
    private fun hashFile(path: String): String {
        // The file is read in 1024-byte chunks until read returns -1, and the stream is closed in
        // finally even if reading throws.
        val fis = FileInputStream(path)
        try {
            val buffer = ByteArray(1024)
            val md5Digest: MessageDigest
            md5Digest = MessageDigest.getInstance("SHA-1")
            var numRead = 0
            while (numRead != -1) {
                numRead = fis.read(buffer)
                if (numRead > 0) md5Digest.update(buffer, 0, numRead)
            }
            return toHexString(md5Digest.digest())
        } finally {
            fis.close()
        }
    }

    /**
     * Each byte becomes exactly two hex digits, so a 20-byte SHA-1 digest gives 40 characters.
     */
    private fun toHexString(bytes: ByteArray): String {
        var result = ""
        for (i in bytes.indices) {
            // adding 0x100 keeps a leading zero, which substring(1) then strips off the "1"
            result += Integer.toString((bytes[i].toInt() and 0xff) + 0x100, 16).substring(1)
        }
        return result.lowercase()
    }
}
