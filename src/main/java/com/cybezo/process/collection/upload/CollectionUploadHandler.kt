/*
 * Serves as the base for collection upload handlers: it owns the record, the listener and one
 * RxCollectionUpload built from the manager. It sets the record state for prepare, cancel and
 * pause, and classifies errors. Subclasses override these methods under CallSuper, so the base
 * state change still happens.
 */
package com.cybezo.process.collection.upload

import android.support.annotation.CallSuper
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException
import com.bravilia.transfermanager.upload.UploadManager
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

abstract class CollectionUploadHandler(private val manager: UploadManager,
                                       protected val record: CollectionUploadRecord,
                                       protected val listener: CollectionUploadInternalListener) {
    protected val upload: RxCollectionUpload = RxCollectionUpload(manager)

    @CallSuper
    open fun prepareUpload() {
        record.state = UploadState.ready_for_upload
        listener.onStateChanged(record)
    }

    /**
     * Connection, DNS, socket and SSL failures count as retryable, as does a NetworkException of
     * type exception_know_host; the resumable handler treats any other error as final.
     */
    protected fun isRetryableError(e: Exception): Boolean {
        return e is ConnectException
                || e is UnknownHostException
                || e is SocketException
                || e is SSLException
                || (e is NetworkException
                && e.exceptionType == NetworkException.NetExcep.exception_know_host)
    }

    @CallSuper
    open fun cancel() {
        // Only the state changes here; stopping the transfer is left to the subclass.
        record.state = UploadState.canceled
    }

    @CallSuper
    open fun pause() {
        record.state = UploadState.paused
    }
}
