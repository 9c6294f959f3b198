package com.cybezo.io.offline.handler

import android.support.annotation.CallSuper
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.cybezo.net.NetworkException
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

    protected fun isFinished() = OfflineState.isFinished(record.state)
}
