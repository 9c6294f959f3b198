/*
 * Wraps a DownloadManager download in an RxJava Observable of TaskState. Subscribing registers
 * this object as the listener. Its callbacks then turn task events into onNext, onError and
 * onComplete on the stored emitter. pause and cancel set a shared flag that makes later callbacks
 * complete the stream, and they act on the task id saved when the subscription ran.
 */
package com.cybezo.io.offline.rx

import android.os.SystemClock

import com.bravilia.transfermanager.download.DownloadConfig
import com.bravilia.transfermanager.download.DownloadListener
import com.bravilia.transfermanager.download.DownloadManager
import com.bravilia.transfermanager.download.task.IDownloadTask

import io.reactivex.Observable

import io.reactivex.ObservableEmitter

import java.util.concurrent.atomic.AtomicInteger

class RxOffline(
    private val downloadManager: DownloadManager
) : DownloadListener {

    /**
     * Replaced on each subscription, so callbacks always write to whichever emitter subscribed
     * last.
     */
    private var emitter: ObservableEmitter<TaskState>? = null
    /**
     * Stays -1 until the subscribe block has run; while it is -1, pause and cancel skip the
     * manager call.
     */
    private var taskId = AtomicInteger(-1)
    /**
     * Volatile so a write from pause or cancel is seen by callbacks on other threads; it is only
     * ever set to true, so once set the instance stays cancelled.
     */
    @Volatile
    private var cancelled: Boolean = false
    /**
     * Time and offset of the last progress event flagged for reporting; both go back to zero when
     * a task finishes or fails.
     */
    private var lastTime: Long = 0
    private var lastBytes: Long = 0

    fun download(
        url: String, targetPath: String, targetName: String, config: DownloadConfig
    ): Observable<TaskState> {
        return Observable.create<TaskState> { e ->
            this.emitter = e
            // A subscription made after pause or cancel completes at once without starting a
            // download.
            if (cancelled) {
                emitter?.onComplete()
            } else {
                // The returned id is kept so pause and cancel can refer to this task.
                val id = downloadManager.a(url, targetPath, targetName, this, config)
                taskId.set(id)
            }
        }
    }

    fun pause() {
        cancelled = true
        val id = taskId.get()
        if (id != -1) downloadManager.b(id)
    }

    fun cancel() {
        cancelled = true
        val id = taskId.get()
        if (id != -1) downloadManager.cancel(id)
    }

    override fun a(task: IDownloadTask) {
        if (cancelled) {
            emitter?.onComplete()
        } else {
            emitter?.onNext(TaskState.create(task.getUrl(), task.getOffset(), task.getTotalLength(), true, 1))
        }
    }

    override fun a(task: IDownloadTask, e: Exception) {
        emitter?.onError(e)
        emitter?.onComplete()
        lastTime = 0
        lastBytes = 0
    }

    override fun b(task: IDownloadTask) {
        if (cancelled) {
            emitter?.onComplete()
        } else {
            // Every progress callback emits a state, and the flag only marks whether the throttle
            // window has passed: 70,000 new bytes after 2,500 ms gives true, while the same bytes
            // after 1,500 ms give false.
            val now = SystemClock.elapsedRealtime()
            val bytes = task.getOffset() - lastBytes
            val delta = now - lastTime
            val should = shouldReport(bytes, delta)
            // The baseline moves only on a flagged event, so bytes and time keep adding up across
            // unflagged ones.
            if (should) {
                lastTime = now
                lastBytes = task.getOffset()
            }
            emitter?.onNext(
                TaskState.create(
                    task.getUrl(), task.getOffset(), task.getTotalLength(), should, 2
                )
            )
        }
    }

    override fun c(task: IDownloadTask) {
        emitter?.onNext(TaskState.create(task.getUrl(), task.getOffset(), task.getTotalLength(), true, 3))
        emitter?.onComplete()
        lastTime = 0
        lastBytes = 0
    }

    private companion object {
        /**
         * 上报频率，按字节数和时间控制，新增超过64KB且间隔超过2s时触发一次
         */
        fun shouldReport(bytes: Long, delta: Long) = bytes > (1 shl 16) && delta > 2000L
    }
}
