package com.cybezo.io.upload.handler

import android.text.TextUtils
import com.cybezo.api.FileFolderApi
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.io.upload.UploadIdGenerator
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.json.JSON
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.scene.NetEngine
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

internal class DirectUploadHandler(manager: UploadManager, record: NewUploadRecord, listener: UploadInternalListener) : UploadHandler(manager, record, listener) {
    override fun start() {
        super.start()
        Observable.create<DataTypes.PreUploadResponse> {
            try {
                val newFile = File(record.fileSavePath)
                val response = NetEngine.request(FileFolderApi.preUpload(record.folder_id, record.target_file_id,
                        newFile.length())).execute()
                it.onNext(response)
            } catch (e: Exception) {
                it.onError(e)
            }
        }.subscribeOn(Schedulers.io()).flatMap { data ->
            record.url = data.upload_url
            if (!TextUtils.isEmpty(data.upload_server)) {
                record.uploadServer = data.upload_server
                record.uploadToken = data.upload_token
                record.uploadId = data.upload_id
                record.checksum = data.checksum
            }
            val url = if (TextUtils.isEmpty(data.upload_url))
                "${record.uploadServer}/resumable_upload?upload_id=${record.uploadId}&upload_token=${record.uploadToken}&checksum=${record.checksum}&start_position=0"
            else
                data.upload_url
            rxUpload.upload(url, record.fileSavePath, UploadConfig.Builder()
                    .setIdGenerator(UploadIdGenerator(record.fileSavePath, record.folder_id))
                    .setFileName(if (TextUtils.isEmpty(record.fileName))
                        SystemHelper.getFileNameFromPath(record.fileSavePath) else record.fileName)
                    .build())
        }.observeOn(AndroidSchedulers.mainThread()).filter {
            // only the finished state is passed on to the observer
            var observerEnable = false
            var notifyListener = true
            when (it.status) {
                // started
                1 -> if (!isFinished) {
                    record.current = 0
                    record.state = UploadState.update
                } else notifyListener = false
                // in progress
                2 -> if (!isFinished) {
                    record.current = it.uploadedBytes.toLong()
                    record.total = it.totalBytes.toLong()
                } else notifyListener = false
                // finished
                3 -> if (!isFinished) {
                    record.fileItem = JSON.parseObject(it.errorMessage, FileItem::class.java).apply { isNewInsert = true }
                    record.state = UploadState.update
                    observerEnable = true
                } else notifyListener = false
                else -> notifyListener = false
            }
            if (notifyListener) listener.onRecordStateChanged(record, it.isResumable)
            observerEnable
        }.subscribe(object : Observer<Any> {
            override fun onError(e: Throwable) {
                if (e is Exception && isRetryableError(e)) {
                    if (record.state != UploadState.wait_for_net) {
                        record.state = UploadState.wait_for_net
                        listener.onWaitForNetwork(record)
                    }
                } else {
                    record.state = UploadState.failed
                    record.exception = e as Exception
                    listener.onRecordFailed(record, e)
                }
            }

            override fun onNext(t: Any) {
                record.state = UploadState.succeed
                record.finishedTime = System.currentTimeMillis()
                listener.onRecordRemoved(record)
            }

            override fun onSubscribe(d: Disposable) {
                //not used
            }

            override fun onComplete() {
                //not used
            }
        })
    }

    override fun cancel() {
        super.cancel()
        rxUpload.cancelUpload()
    }

    override fun pause() {
        super.pause()
        rxUpload.removeUpload()
    }
}
