/*
 * Wraps one upload in an RxJava Observable by being its own UploadListener. Subscribing starts the
 * upload through UploadManager and keeps the emitter, which the manager's callbacks then feed with
 * progress and result states, or with an error. Every progress callback is emitted, flagged by
 * whether enough bytes and time passed since the last flagged one.
 */
package com.cybezo.process.collection.upload

import android.os.SystemClock

import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadListener
import com.bravilia.transfermanager.upload.UploadManager
import com.bravilia.transfermanager.upload.task.IUploadTask

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.util.concurrent.atomic.AtomicInteger

class RxCollectionUpload(private val uploadManager: UploadManager) : UploadListener {
    /**
     * Stays -1 until a subscription starts an upload, so pause and cancel do nothing before that.
     */
    private val taskId = AtomicInteger(-1)
    /**
     * Set on subscription; callbacks arriving while it is null are dropped, and a later
     * subscription replaces it.
     */
    private var emitter: ObservableEmitter<CollectionTaskState>? = null
    /**
     * Bytes and elapsedRealtime at the last flagged progress; both are reset after success or
     * failure.
     */
    private var lastBytes = 0L
    private var lastTime = 0L

    fun upload(
        url: String,
        filePath: String,
        fileName: String,
        config: UploadConfig
    ): Observable<CollectionTaskState> {
        return Observable.create<CollectionTaskState> { emitter ->
            this.emitter = emitter
            taskId.set(uploadManager.upload(url, filePath, this, config))
        }
    }

    fun pause() {
        val id = taskId.get()
        if (id != -1) {
            uploadManager.remove(id)
        }
    }

    fun cancel() {
        val id = taskId.get()
        if (id != -1) {
            uploadManager.cancel(id)
        }
    }

    override fun onStart(uploadTask: IUploadTask) {
        emitter?.onNext(
            CollectionTaskState.createProgress(
                uploadTask.url,
                uploadTask.uploaded,
                uploadTask.total,
                true,
                1
            )
        )
    }

    override fun onSucceed(uploadTask: IUploadTask, response: String) {
        lastTime = 0L
        lastBytes = 0L
        emitter?.onNext(
            CollectionTaskState.createResult(
                uploadTask.url,
                uploadTask.uploaded,
                uploadTask.total, true,
                response
            )
        )
    }

    override fun onFailed(uploadTask: IUploadTask, e: Exception) {
        lastTime = 0L
        lastBytes = 0L
        emitter?.onError(e)
    }

    override fun onProgress(uploadTask: IUploadTask) {
        val currentTime = SystemClock.elapsedRealtime()
        val currentLength = uploadTask.uploaded
        // With lastBytes 0 and lastTime 0, 70000 bytes 2500 ms later is flagged; 70000 bytes after
        // only 1500 ms is not, and the baseline stays.
        val shouldUpdate = shouldReport(currentLength - lastBytes, currentTime - lastTime)
        if (shouldUpdate) {
            lastTime = currentTime
            lastBytes = uploadTask.uploaded
        }
        emitter?.onNext(
            CollectionTaskState.createProgress(
                uploadTask.url,
                uploadTask.uploaded,
                uploadTask.total,
                shouldUpdate,
                2
            )
        )
    }

    private companion object {

        // Report only after more than 64 KiB and more than 2 s since the last report.
        fun shouldReport(progress: Long, interval: Long): Boolean {
            // Both comparisons are strict, so exactly 65536 bytes or exactly 2000 ms is not
            // enough.
            return progress > 1024 * 64 && interval > 2000
        }
    }
}
