package com.cybezo.io.upload.rx

import android.os.SystemClock
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadListener
import com.bravilia.transfermanager.upload.UploadManager
import com.bravilia.transfermanager.upload.task.IUploadTask
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.concurrent.atomic.AtomicInteger

class RxUpload(private val uploadManager: UploadManager) : UploadListener {

    private var emitter: ObservableEmitter<UploadTaskState>? = null
    private var taskId = AtomicInteger(-1)
    private var lastProgress: Long = 0L
    private var lastNotifyTime: Long = 0
    @Volatile
    private var cancelled: Boolean = false

    fun upload(url: String, filePath: String, config: UploadConfig): Observable<UploadTaskState> =
        Observable.create(ObservableOnSubscribe { emitter -> run {
            this.emitter = emitter
            if (cancelled) {
                this.emitter?.onComplete()
            } else {
                val id = uploadManager.upload(url, filePath, this, config)
                //请注意 此处存在多线程竞争，无法保证拿到报告或者listener回调时 taskId已经存在。
                taskId.set(id)
            }
        } })

    /**
     * 中途取消上传
     */
    fun cancelUpload(): Unit {
        cancelled = true
        val id = taskId.get()
        if (id != -1) {
            uploadManager.cancel(id)
        }
    }

    override fun onStart(task: IUploadTask) {
        if (cancelled) {
            emitter?.onComplete()
            return
        }
        emitter?.onNext(UploadTaskState.createWithStatus(task.id, task.uploaded, task.total, true, 1))
    }

    override fun onFailed(task: IUploadTask, e: Exception) {
        lastProgress = 0
        lastNotifyTime = 0
        emitter?.onError(e)
    }

    override fun onSucceed(task: IUploadTask, response: String) {
        lastProgress = 0
        lastNotifyTime = 0
        emitter?.onNext(UploadTaskState.createFailed(task.id, task.uploaded, task.total, true, response))
    }

    fun removeUpload(): Unit {
        cancelled = true
        val id = taskId.get()
        if (id != -1) {
            uploadManager.remove(id)
        }
    }

    override fun onProgress(task: IUploadTask): Unit {
        if (cancelled) {
            emitter?.onComplete()
            return
        }
        val now = SystemClock.elapsedRealtime()
        var shouldNotify = false
        if (shouldNotify(task.uploaded - lastProgress, now - lastNotifyTime)) {
            lastNotifyTime = now
            lastProgress = task.uploaded
            shouldNotify = true
        }
        emitter?.onNext(UploadTaskState.createWithStatus(task.id, task.uploaded, task.total, shouldNotify, 2))
    }

    private companion object {
        fun shouldNotify(progressDelta: Long, timeDelta: Long): Boolean {
            return progressDelta > 64 * 1024 && timeDelta > 2000
        }
    }
}
