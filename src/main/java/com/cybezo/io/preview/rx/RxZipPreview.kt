/*
 * Polls the server for the extraction status of a zip file and streams each response as a
 * PreviewBullet. observe runs pollStatus on the RxJava io scheduler. The loop requests one status,
 * emits a payload code for it, sleeps 250 ms and repeats. It stops when extraction completes, when
 * a request throws, or when cancel sets the stopped flag. The Builder fills the file item,
 * version, cursor and category on one instance.
 */
package com.cybezo.io.preview.rx

import com.cybezo.api.ZipFileApi
import com.cybezo.io.preview.PreviewBullet
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.PreviewType
import com.cybezo.model.preview.ZipRepretationStatus
import com.cybezo.net.scene.NetEngine

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

open class RxZipPreview : RxPreview {

    /**
     * Volatile so cancel from another thread ends the loop at its next check; a request already
     * under way still finishes first.
     */
    @Volatile
    private var stopped = false
    private var item: FileItem? = null
    private var version: DataTypes.FileVersion? = null
    private var cursor: Long = 0
    private var kind: PreviewType.Category? = null

    override fun observe(): Observable<PreviewBullet> {
        return Observable.create<PreviewBullet> { e -> pollStatus(e) }.subscribeOn(Schedulers.io())
    }

    /**
     * 轮询压缩包解析状态，直到解压完成、请求出错或被取消
     */
    open fun pollStatus(emitter: ObservableEmitter<PreviewBullet>?) {
        while (!stopped) {
            try {
                // A null item or version sends id 0; cursor comes from setCursor.
                val result =
                    NetEngine.request(
                        ZipFileApi.buildZipFileListParams(
                            item?.id ?: 0,
                            version?.id ?: 0,
                            cursor,
                            0,
                            1
                        )
                    ).execute() as DataTypes.ZipFileListResponse?
                if (result != null && result.success) {
                    // Code 1 while extraction has not started or is running, and polling goes on.
                    // Code 3 once extraction is completed, which ends the loop. Code 2 for any
                    // other status, after which polling continues.
                    if (ZipRepretationStatus.not_started.name == result.status
                        || ZipRepretationStatus.started.name == result.status
                    ) {
                        emitter?.onNext(PreviewBullet.ofPayload(1, result))
                    } else if (ZipRepretationStatus.extract_completed.name == result.status) {
                        emitter?.onNext(PreviewBullet.ofPayload(3, result))
                        break
                    } else {
                        emitter?.onNext(PreviewBullet.ofPayload(2, result))
                    }
                }
                // Also reached for null or unsuccessful responses, which emit nothing and are
                // simply polled again.
                Thread.sleep(250)
            } catch (e: Exception) {
                // Any exception, including an interrupted sleep, errors the stream and ends
                // polling.
                emitter?.onError(e)
                break
            }
        }
    }

    override fun cancel() {
        stopped = true
    }

    open class Builder {
        private val preview = RxZipPreview()

        fun setCursor(cursor: Long): Builder {
            preview.cursor = cursor; return this
        }

        fun setVersion(version: DataTypes.FileVersion?): Builder {
            preview.version = version; return this
        }

        fun setItem(item: FileItem?): Builder {
            preview.item = item; return this
        }

        fun setKind(kind: PreviewType.Category): Builder {
            preview.kind = kind
            return this
        }

        /**
         * Returns the one instance the setters filled, so each build call gives the same object.
         */
        fun build(): RxZipPreview {
            return preview
        }
    }
}
