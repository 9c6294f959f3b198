/*
 * Base for upload handlers. It keeps the record's state in step with start, cancel and pause, owns
 * the RxUpload built from the upload manager, and classifies failures as retryable for subclasses,
 * which must call super in each overridden method.
 */
package com.cybezo.io.upload.handler

import android.support.annotation.CallSuper

import com.cybezo.io.upload.rx.RxUpload
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException
import com.bravilia.transfermanager.upload.UploadManager

import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

internal abstract class UploadHandler(private val uploadManager: UploadManager, protected val record: NewUploadRecord, protected val listener: UploadInternalListener) {

    @CallSuper
    open fun start() {
        record.state = UploadState.ready_for_upload
        listener.onReadyForUpload(record)
    }

    /**
     * One RxUpload per handler, shared by the subclass's start, cancel and pause.
     */
    protected val rxUpload = RxUpload(uploadManager)

    protected fun isRetryableError(e: Exception): Boolean {
        // Connection, DNS, socket and TLS failures, plus NetworkException of type
        // exception_know_host, count as retryable.
        return e is ConnectException || e is UnknownHostException || e is SocketException || e is SSLException || e is NetworkException && (e as NetworkException).exceptionType === NetworkException.NetExcep.exception_know_host
    }

    @CallSuper
    open fun cancel() {
        record.state = UploadState.canceled
    }

    @CallSuper
    open fun pause() {
        record.state = UploadState.paused
    }

    protected val isFinished: Boolean
        get() = UploadState.isFinished(record.state)
}
