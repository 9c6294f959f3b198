/*
 * Base for offline handlers. It holds the record and listener, moves record.state through the
 * ready, download, encrypt, succeed, failed, wait_for_net, paused and canceled states, and reports
 * each change to the listener. Subclasses override start, cancel and pause and must call these
 * base versions. Stage filters use onDownloadState, and EncryptObserver consumes the final
 * encryption stream, both skipping updates once isFinished holds.
 */
package com.cybezo.io.offline.handler

import android.support.annotation.CallSuper
import com.cybezo.io.encryption.EncryptionBullet
import com.cybezo.io.offline.OfflineUtils
import com.cybezo.io.offline.rx.TaskState
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.cybezo.net.NetworkException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

abstract class OfflineHandler(protected val record: NewOfflineRecord, protected val listener: OfflineInternalListener) {

    @CallSuper
    open fun start() {
        record.state = OfflineState.ready_for_offline
        listener.onStart(record)
    }

    /**
     * Connection, unknown-host, socket and SSL exceptions count as network errors. So does a
     * NetworkException whose type is exception_know_host.
     */
    protected fun isNetworkError(e: Exception): Boolean =
        e is ConnectException || e is UnknownHostException || e is SocketException || e is SSLException
                || e is NetworkException && e.exceptionType == NetworkException.NetExcep.exception_know_host

    @CallSuper
    open fun cancel() {
        record.state = OfflineState.canceled
    }

    @CallSuper
    open fun pause() {
        record.encrypted = 0
        record.state = OfflineState.paused
    }

    /**
     * Guards every update below, so an already finished record is not overwritten.
     */
    protected fun isFinished() = OfflineState.isFinished(record.state)

    /** Stores the download's progress in the record; true once the download completed. */
    protected fun onDownloadState(taskState: TaskState): Boolean {
        // Codes 1 and 2 only record progress and return false. Code 1 also sets fileSaveIn to the
        // cache path, and code 2 passes taskState.isFinished to the listener.
        return when (taskState.state) {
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
            // The negation applies after also, so the state is set only when the record is not
            // finished, and only then does the item pass to encryption.
            3 -> !isFinished().also {
                if (!it) {
                    record.state = OfflineState.download_update
                }
            }
            else -> false
        }
    }

    /** Stores the encryption's progress and result in the record. */
    protected inner class EncryptObserver : Observer<EncryptionBullet> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: EncryptionBullet) {
            if (isFinished()) {
                return
            }

            // Progress compares percent against total. While percent is lower, encryption is still
            // running.
            val total = t.percent
            if (total < t.total) {
                record.state = OfflineState.encrypt_update
                // Scales to 0..100 with integer division, for example percent 25 of total 50 gives
                // 50.
                record.encrypted = t.percent * 100 / t.total
                // The flag is true only for the first updates, where percent is at most 1.
                listener.onEncryptProgress(record, total <= 1)
            } else {
                // Percent reaching total means encryption is done, and the bullet's text is the
                // saved file path.
                record.state = OfflineState.succeed
                record.fileSaveIn = t.text
                record.finishedTime = System.currentTimeMillis()
                listener.onSucceed(record)
            }
        }

        override fun onError(e: Throwable) {
            if (e is Exception && isNetworkError(e)) {
                // Reports waiting for the network only once, however many network errors arrive.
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
    }
}
