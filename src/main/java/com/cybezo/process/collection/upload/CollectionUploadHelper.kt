/*
 * Keeps an in-memory queue of collection upload records, each paired with one handler under a
 * file-path-and-process-id key, and runs the uploads on a single-thread upload manager. Public
 * methods enqueue, pause, cancel and query records and are meant to be called on the main thread.
 * Handlers report back through the internal listener, which writes the record through the CoreData
 * DAO, passes the event to every registered listener, and calls scheduleNext so that the oldest
 * waiting record starts. On first access the object registers a network listener and reloads
 * unfinished records from the database. Failures caused by an invalid upload token or an expired
 * URL re-enqueue the record instead of being reported.
 */
package com.cybezo.process.collection.upload

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.support.annotation.MainThread
import android.support.v4.app.NotificationCompat
import com.zenverel.core.CoreData
import com.cybezo.CybezoApplication
import com.cybezo.ext.AppDebug
import com.cybezo.ext.SimpleObserver
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.io.upload.exception.WrappedUploadException
import com.cybezo.model.config.SettingProvider
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException
import com.cybezo.net.monitor.NetworkMonitor
import com.cybezo.proya.R
import com.cybezo.service.push.NotificationSender
import com.tencent.bugly.crashreport.CrashReport
import com.bravilia.transfermanager.upload.UploadManager
import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor
import com.bravilia.transfermanager.upload.processor.IUploadProcessor
import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.provider.RandomFileProvider
import com.bravilia.transfermanager.upload.task.IUploadTask
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object CollectionUploadHelper {
    /**
     * Handlers keyed by buildKey. A handler is dropped when its record completes, fails, is
     * canceled or is paused, so scheduleNext can only start records that were enqueued again.
     */
    private val handlers = HashMap<String, CollectionUploadHandler>()
    /**
     * The queue itself. It can also hold finished records, such as failed ones, until they are
     * canceled.
     */
    internal val records = ArrayList<CollectionUploadRecord>()
    /**
     * Keyed by caller tag, so adding a second listener under the same tag replaces the first.
     */
    private val listeners = HashMap<String, CollectionUploadListener>()
    private val internalListener = object : CollectionUploadInternalListener {

        fun onEnqueued(record: CollectionUploadRecord) {
            // Re-enqueuing a record that is already queued, for example after recover or a token
            // failure, must not add it twice. contains relies on the record's equals.
            if (!records.contains(record)) {
                records.add(record)
            }
            CoreData.getInstance().getDao(CollectionUploadRecord::class.java).replaceAsync(record)
            listeners.values.forEach { l -> l.onEnqueued(record) }
        }

        override fun onUpdated(record: CollectionUploadRecord) {
            CoreData.getInstance().getDao(CollectionUploadRecord::class.java).replaceAsync(record)
            listeners.values.forEach { l -> l.onUpdated(record) }
        }

        override fun onFailed(record: CollectionUploadRecord, e: Exception) {
            handlers.remove(recordKey(record))
            // These two errors are treated as retryable. enqueueRecord builds a fresh handler and
            // sets the state back to wait, and listeners never receive onFailed for them.
            if (e is NetworkException && (e.exceptionType == NetworkException.NetExcep.invalid_upload_token || e.exceptionType == NetworkException.NetExcep.url_expired)) {
                enqueueRecord(record)
                return
            }
            CoreData.getInstance().getDao(CollectionUploadRecord::class.java).replaceAsync(record)
            listeners.values.forEach { l -> l.onFailed(record, e) }
            scheduleNext()
        }

        override fun onStateChanged(record: CollectionUploadRecord) {
            CoreData.getInstance().getDao(CollectionUploadRecord::class.java).replaceAsync(record)
            listeners.values.forEach { l -> l.onStateChanged(record) }
        }

        // Only ticks flagged create are written to the database. Every tick still reaches
        // listeners, as onUpdated rather than as a separate progress callback.
        override fun onProgress(record: CollectionUploadRecord, create: Boolean) {
            if (create) {
                CoreData.getInstance().getDao(CollectionUploadRecord::class.java).replaceAsync(record)
            }
            listeners.values.forEach { l -> l.onUpdated(record) }
        }

        override fun onCompleted(record: CollectionUploadRecord) {
            records.remove(record)
            handlers.remove(recordKey(record))
            CoreData.getInstance().getDao(CollectionUploadRecord::class.java).replaceAsync(record)
            listeners.values.forEach { l -> l.onCompleted(record) }
            // When the last record leaves the queue, the notification with id 11111 is cancelled
            // and shown again, so a single completion alert replaces any earlier one. Its content
            // intent wraps an empty Intent.
            if (isEmpty()) {
                val app = CybezoApplication.getInstance()

                val intent = Intent()
                val pi = PendingIntent.getActivity(app, 0, intent, 0)
                val largeIcon = BitmapFactory.decodeResource(app.resources, R.drawable.icon)
                NotificationSender.cancelNotification(app, 11111)
                NotificationSender.showNotification(app, 11111, null, "channel.app",
                        NotificationCompat.Builder(app, "channel.app")
                                .setLargeIcon(largeIcon)
                                .setContentText(app.getString(R.string.collection_upload_completed))
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setOnlyAlertOnce(true)
                                .setAutoCancel(true)
                                .setContentIntent(pi))
            }
            scheduleNext()
        }
    }

    private val networkChangeListener = CollectionUploadNetworkChangeListener()
    /**
     * A single-thread executor runs one upload task at a time. Each task gets an
     * HttpUrlUploadProcessor that reads the file through a RandomFileProvider.
     */
    private val uploadManager: UploadManager = UploadManager.Builder()
            .executor(Executors.newSingleThreadExecutor() as Executor)
            .processorFactory(object : IUploadProcessor.Factory {
                override fun create(task: IUploadTask, fileProvider: IFileProvider): IUploadProcessor {
                    return HttpUrlUploadProcessor(task, fileProvider)
                }
            })
            .fileProviderFactory(object : IFileProvider.Factory {
                override fun create(task: IUploadTask): IFileProvider {
                    return RandomFileProvider(task)
                }
            })
            .build()

    /**
     * Runs on first access to the object. recover finishes asynchronously, so records may still be
     * empty when the first public call returns.
     */
    init {
        NetworkMonitor.addListener(CollectionUploadHelper::class.java.simpleName, networkChangeListener)
        recover()
    }

    /**
     * For example, path "/sdcard/a.jpg" with process id 42 gives "/sdcard/a.jpg#42". This string
     * identifies a record everywhere in this object.
     */
    private fun buildKey(filePath: String, processId: Long): String {
        return filePath + "#" + processId
    }

    private fun recordKey(record: CollectionUploadRecord): String {
        val filePath = record.fileSavePath
        val processId = record.processId
        return buildKey(filePath, processId)
    }

    /**
     * Picks the unfinished record with the smallest inqueueTime and starts it only if its state is
     * wait. For example, records A (wait, 100) and B (wait, 200) start A. If the oldest unfinished
     * record is in any other state, nothing new is started.
     */
    private fun scheduleNext() {
        if (records.isNotEmpty()) {
            var firstTask: CollectionUploadRecord? = null

            for (record in records) {
                if (UploadState.isFinished(record.state)) continue

                if (firstTask == null || record.inqueueTime < firstTask.inqueueTime) {
                    firstTask = record
                }
            }

            if (firstTask != null && firstTask.state == UploadState.wait) {
                // 开始上传
                val handler = handlers[recordKey(firstTask)]
                handler?.prepareUpload()
            }
        }
    }

    /**
     * 恢复之前未完成的上传任务
     */
    private fun recover() {
        // The table is read on the IO scheduler, and the results are merged on the main thread,
        // where records is otherwise touched.
        Observable.create(object : ObservableOnSubscribe<MutableList<CollectionUploadRecord>> {
            override fun subscribe(emitter: ObservableEmitter<MutableList<CollectionUploadRecord>>) {
                try {
                    emitter.onNext(CoreData.getInstance().getDao(CollectionUploadRecord::class.java).queryAll())
                } catch (e: Exception) {
                    emitter.onError(e)
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<MutableList<CollectionUploadRecord>>() {
                    override fun onNext(cachedRecords: MutableList<CollectionUploadRecord>) {
                        if (cachedRecords.isNotEmpty()) {
                            val iterator = cachedRecords.iterator()
                            while (iterator.hasNext()) {
                                val record = iterator.next()
                                // Succeeded records are discarded. Other finished records keep
                                // their state. Unfinished records are set to wait_for_net, because
                                // no handler exists for them after a restart.
                                if (UploadState.isSucceed(record.state)) {
                                    iterator.remove()
                                } else if (!UploadState.isFinished(record.state)) {
                                    record.state = UploadState.wait_for_net
                                }
                            }
                            this@CollectionUploadHelper.records.addAll(cachedRecords)
                            // Restored records are ordered by addedTime. Upload order is decided
                            // later by inqueueTime, which enqueueUpload resets.
                            this@CollectionUploadHelper.records.sortWith(Comparator { lhs, rhs -> lhs.addedTime.compareTo(rhs.addedTime) })

                            // 网络可用时重新开始等待网络的任务
                            if (NetworkMonitor.isConnected && (!SettingProvider.isWifiDownloadOnly() || SettingProvider.isWifiDownloadOnly() && NetworkMonitor.isWifi)) {
                                for (item in this@CollectionUploadHelper.records) {
                                    if (UploadState.isWaitingForNet(item.state))
                                        enqueueRecord(item)
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        AppDebug.logError("CollectionUploadHelper", "recover collection upload records form db failed!")
                        CrashReport.postCatchedException(WrappedUploadException("recover collection upload records form db failed!", e))
                    }
                })
    }

    /**
     * A wrong thread is only logged with a stack trace. Execution continues.
     */
    private fun checkMainThread() {
        val mainLooper = Looper.getMainLooper()
        if (mainLooper.thread !== Thread.currentThread()) {
            AppDebug.logError("CollectionUploadHelper", "all methods of CollectionUploadHelper should be called " + "in main thread!!", Throwable())
        }
    }

    @MainThread
    fun cancelByProcessId(processId: Long): List<CollectionUploadRecord> {
        checkMainThread()
        val ret = ArrayList<CollectionUploadRecord>()
        val iterator = records.iterator()
        while (iterator.hasNext()) {
            val record = iterator.next()
            if (record.processId == processId) {
                val handler = handlers.remove(recordKey(record))
                handler?.cancel()
                record.state = UploadState.canceled
                iterator.remove()
                ret.add(record)
                CoreData.getInstance().getDao(CollectionUploadRecord::class.java).deleteByKeyAsync(record.index)
            }
        }
        scheduleNext()
        return ret
    }

    @MainThread
    fun ensureStarted() {
        checkMainThread()
    }

    @MainThread
    fun enqueueUpload(processId: Long, path: String) {
        checkMainThread()
        // Only an executing record counts here. A record that is waiting, paused or finished for
        // the same key goes through the rest of this method again.
        if (isUploading(path, processId)) {
            // 已经在上传队列中了
            return
        }

        var record: CollectionUploadRecord? = null
        for (item in records) {
            if (recordKey(item) == buildKey(path, processId)) {
                record = item
                break
            }
        }

        val handler: CollectionUploadHandler
        // An existing record for the key is reused, with a resumable or direct handler according
        // to supportResumable. Otherwise a new record is created from the path, its file name and
        // the process id.
        if (record != null && record.supportResumable()) {
            handler = CollectionResumableUploadHandler(uploadManager, record, internalListener)
        } else if (record != null && record.supportResumable() == false) {
            handler = CollectionDirectUploadHandler(uploadManager, record, internalListener)
        } else {
            record = CollectionUploadRecord(path, SystemHelper.getFileName(path), processId)
            handler = CollectionDirectUploadHandler(uploadManager, record, internalListener)
        }

        // Resetting inqueueTime to now puts a re-enqueued record behind records that were queued
        // earlier.
        record.state = UploadState.wait
        record.inqueueTime = System.currentTimeMillis()
        internalListener.onEnqueued(record)
        handlers[buildKey(path, processId)] = handler
        scheduleNext()
    }

    @MainThread
    fun enqueueRecord(record: CollectionUploadRecord) {
        val processId = record.processId
        val filePath = record.fileSavePath
        enqueueUpload(processId, filePath)
    }

    @MainThread
    fun removeListener(tag: String) {
        listeners.remove(tag)
    }

    @MainThread
    fun addListener(tag: String, listener: CollectionUploadListener) {
        checkMainThread()
        listeners.put(tag, listener)
    }

    @MainThread
    fun isUploading(path: String, processId: Long): Boolean {
        checkMainThread()
        for (index in records.indices) {
            val record = records[index]
            if (UploadState.isExecuting(record.state) && recordKey(record) == buildKey(path, processId)) {
                return true
            }
        }
        return false
    }

    @MainThread
    fun getRecordsByProcessId(processId: Long): List<CollectionUploadRecord> {
        checkMainThread()
        val ret = ArrayList<CollectionUploadRecord>()
        for (item in records) {
            if (item.processId == processId) {
                ret.add(item)
            }
        }
        return ret
    }

    @MainThread
    fun cancelAll() {
        checkMainThread()
        val iterator = records.iterator()
        while (iterator.hasNext()) {
            val record = iterator.next()
            val handler = handlers.remove(recordKey(record))
            if (handler != null) {
                handler.cancel()
            }
            record.state = UploadState.canceled
            iterator.remove()
        }
        CoreData.getInstance().getDao(CollectionUploadRecord::class.java).deleteAllAsync()
    }

    @MainThread
    fun cancelRecord(target: CollectionUploadRecord) {
        checkMainThread()

        val handler = handlers.remove(recordKey(target))
        handler?.cancel()
        val iterator = records.iterator()
        while (iterator.hasNext()) {
            val record = iterator.next()
            if (recordKey(record) != recordKey(target)) continue

            record.state = UploadState.canceled
            iterator.remove()
            CoreData.getInstance().getDao(CollectionUploadRecord::class.java).deleteByKeyAsync(record.index)
            listeners.values.forEach { it.onCanceled(record) }
            break
        }

        scheduleNext()
    }

    @MainThread
    fun pauseRecord(target: CollectionUploadRecord) {
        checkMainThread()

        val handler = handlers.remove(recordKey(target))
        handler?.pause()
        for (record in records) {
            if (recordKey(record) != recordKey(target)) continue

            record.state = UploadState.paused
            CoreData.getInstance().getDao(CollectionUploadRecord::class.java).replaceAsync(record)
            listeners.values.forEach { it.onPaused(record) }
            break
        }

        scheduleNext()
    }

    @MainThread
    fun isEmpty(): Boolean {
        checkMainThread()
        return records.isEmpty()
    }
}
