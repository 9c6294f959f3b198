/*
 * Transforms an Observable so that values reach subscribers only while the lifecycle owner is at
 * least STARTED, holding the newest value and sending it on the next start or subscribe. apply
 * subscribes to upstream at once, registers this object as a lifecycle observer and returns a
 * stream backed by a PublishSubject. onStateChange then pushes any pending value on each lifecycle
 * event. On DESTROYED it disposes upstream, completes the subject and unregisters. Every call must
 * happen on the main thread.
 */
package com.cybezo.base.lifecycle

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Looper
import android.util.AndroidException

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class RxLive<T> private constructor(private val lifecycleOwner: LifecycleOwner) : LifecycleObserver, ObservableTransformer<T, T> {

    companion object {
        fun <T> create(lifecycleOwner: LifecycleOwner) = RxLive<T>(lifecycleOwner)
    }

    private val subject: PublishSubject<T> = PublishSubject.create<T>()
    private var subscription: Disposable? = null
    /**
     * Counts upstream values, while deliveredVersion marks the newest one already emitted, so
     * values that arrive while stopped collapse into a single emission of the latest.
     */
    private var version: Int = 0
    private var deliveredVersion = 0
    private var latestValue: T? = null

    private fun deliverLatest() {
        if (!isStarted() || !subject.hasObservers()) return
        val t = latestValue
        if (t == null) {
            deliveredVersion = version
            return
        }
        if (deliveredVersion < version) {
            deliveredVersion = version
            if (!subject.hasComplete()) subject.onNext(t)
        }
    }

    private fun checkMainThread() {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw AndroidException("must be in the main thread")
        }
    }

    private fun isStarted(): Boolean {
        return lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        checkMainThread()
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // Once the owner is destroyed, no upstream subscription or observer is set up, and
            // subscribers complete at once.
            return Observable.empty()
        }
        lifecycleOwner.lifecycle.addObserver(this)
        val d = upstream.subscribe(Consumer { t: T ->
            checkMainThread()
            ++version
            latestValue = t
            deliverLatest()
        }, Consumer { e: Throwable ->
            checkMainThread()
            subject.onError(e)
        }, Action {
            checkMainThread()
        })
        subscription = d
        return Observable.wrap(ObservableSource<T> { observer ->
            subject.subscribe(observer)
            // A late subscriber receives the held value only if it has not yet been emitted to
            // anyone.
            deliverLatest()
        }).doOnDispose(d::dispose)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onStateChange() {
        val current = subscription
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            if (current != null && !current.isDisposed) {
                current.dispose()
            }
            if (!subject.hasComplete()) subject.onComplete()
            lifecycleOwner.lifecycle.removeObserver(this)
            return
        }
        deliverLatest()
    }
}
