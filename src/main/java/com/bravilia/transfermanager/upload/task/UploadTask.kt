/*
 * Runs one file upload as a Runnable, with a nested Builder that copies an UploadConfig into a
 * single task instance before build() attaches the factories and a NetworkMonitor. run() asks the
 * file factory for a provider, hands it to a processor from the processor factory, adds the
 * configured headers, uploads to url and reads the response, reporting each stage to the internal
 * listener. pause() and cancel() may be called from another thread: they set volatile flags and
 * forward to the current processor, and run() checks the flags before starting and after the
 * upload returns. Tasks order by priority and compare equal by id.
 */
package com.bravilia.transfermanager.upload.task

import android.text.TextUtils
import com.bravilia.transfermanager.Logger
import com.bravilia.transfermanager.id.IdGenerator
import com.bravilia.transfermanager.monitor.MonitorListener
import com.bravilia.transfermanager.monitor.NetworkMonitor
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadListener
import com.bravilia.transfermanager.upload.processor.IUploadProcessor
import com.bravilia.transfermanager.upload.provider.IFileProvider
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class UploadTask private constructor() : IUploadTask(), Comparable<UploadTask>, Runnable {
    
    /**
     * The id is generated on first read. idGenerator is lateinit and set only by withConfig, so
     * reading id before a config has supplied a generator throws.
     */
    override var id: Int = -1
        private set
        get() {
            if (field == -1) {
                field = idGenerator.generateId()
            }
            return field
        }
    
    override var url: String = ""
        private set
    override var filePath: String = ""
        private set
    override var fileName: String = ""
        private set
        get() {
            if (field.isEmpty()) {
                field = filePath.substring(
                    filePath.lastIndexOf(File.separator) + 1
                )
            }
            return field
        }
    override var contentType = "multipart/form-data; charset=utf-8"
        private set
    override var formFieldName = "file"
        private set
    override var uploaded: Long = 0
        private set
    override var total: Long = 0
        private set
    
    override var listener: UploadListener? = null
        private set
    
    private var internalListener: UploadInternalListener? = null
    
    private lateinit var processorFactory: IUploadProcessor.Factory
    private var processor: IUploadProcessor? = null
    private lateinit var fileFactory: IFileProvider.Factory
    private lateinit var idGenerator: IdGenerator
    private var monitorListener: MonitorListener? = null
    private lateinit var networkMonitor: NetworkMonitor
    
    @Volatile
    private var canceled = false
    
    @Volatile
    private var paused = false
    private val headers: MutableMap<String, String> = HashMap()
    private val state = AtomicInteger(STATE_NOT_START)
    private val priority = AtomicInteger(0)
    
    // <editor-fold defaultstate="collapsed" desc="处理">
    
    override fun updateUploaded(uploaded: Long) {
        this.uploaded = uploaded
        networkMonitor.update(uploaded)
        internalListener?.onProgress(this)
    }
    
    override fun setListener(listener: UploadListener) {
        this.listener = listener
    }
    
    fun setInternalListener(listener: UploadInternalListener) {
        this.internalListener = listener
    }
    
    fun pause() {
        paused = true
        processor?.pause()
    }
    
    fun cancel() {
        canceled = true
        processor?.cancel()
    }
    
    override fun getPriority(): Int {
        return priority.get()
    }
    
    /**
     * Higher priority sorts first. With this at 5 and other at 2, the result is 2 - 5 = -3, so
     * this task comes before the other.
     */
    override fun compareTo(other: UploadTask): Int {
        return other.getPriority() - priority.get()
    }
    
    /**
     * Equality and hashCode both read id, so either call may generate the id.
     */
    override fun equals(other: Any?): Boolean {
        return other is UploadTask && other.id == id
    }
    
    override fun hashCode(): Int {
        return id
    }
    
    override fun run() {
        var fp: IFileProvider? = null
        // A task flagged before it starts exits here without creating a provider or processor, so
        // the finally block has nothing to close.
        if (canceled || paused) {
            Logger.warn(TAG, "UploadTask(id = $id) has been canceled or paused before start.")
            return
        }
        try {
            fp = fileFactory.create(this)
            processor = processorFactory.create(this, fp)
            // The total is the provider's length plus any bytes already recorded from config. For
            // example, uploaded 1000 with a length of 4000 gives 5000.
            total = fp.getLength() + uploaded
            state.set(STATE_READY)
            Logger.debug(TAG, "UploadTask(id = $id) start to upload file at $filePath")
            internalListener?.onStart(this)

            for ((key, value) in headers) {
                processor!!.addHeader(key, value)
            }
            state.set(STATE_UPLOADING)
            processor!!.upload(url)
            // When pause or cancel arrives during upload, the response is neither read nor
            // reported as success. The finally block still runs.
            if (canceled || paused) {
                return
            }
            val response = processor!!.readResponse()
            state.set(STATE_SUCCESSFUL)
            internalListener?.onSuccess(this, response)
        } catch (e: Exception) {
            state.set(STATE_FAIL)
            Logger.error(TAG, "Task(id = $id) is failed.", e)
            internalListener?.onFailure(this, e)
            monitorListener?.onException(e, networkMonitor.toString())
        } finally {
            // This runs on every path after the first flag check, so the provider is closed and
            // the processor released whether the task succeeds, fails or returns early.
            fp?.close()
            processor?.release()
        }
    }
    
    // </editor-fold>
    
    class Builder {
        
        /**
         * Every builder call mutates this one task, and build() returns that same instance.
         */
        private val task = UploadTask()
        private lateinit var processorFactory: IUploadProcessor.Factory
        private lateinit var fileFactory: IFileProvider.Factory
        
        fun withPath(path: String): Builder {
            task.filePath = path
            return this
        }
        
        /**
         * Only non-null factories, non-empty strings, non-empty headers and a positive uploaded
         * count replace the defaults. A config without factories leaves them unset.
         */
        fun withConfig(config: UploadConfig): Builder {
            config.fileFactory?.let {
                this.fileFactory = it
            }
            config.processorFactory?.let {
                this.processorFactory = it
            }
            if (!TextUtils.isEmpty(config.fileName)) {
                task.fileName = config.fileName
            }
            if (!TextUtils.isEmpty(config.formFieldName)) {
                task.formFieldName = config.formFieldName
            }
            if (!TextUtils.isEmpty(config.contentType)) {
                task.contentType = config.contentType
            }
            if (config.headers.isNotEmpty()) {
                task.headers.putAll(config.headers)
            }
            if (config.uploaded > 0) {
                task.uploaded = config.uploaded
            }
            config.idGenerator?.let {
                task.idGenerator = it
            }
            config.monitorListener?.let {
                task.monitorListener = it
            }
            return this
        }

        fun withListener(listener: UploadListener?): Builder {
            task.listener = listener
            return this
        }

        fun withUrl(url: String): Builder {
            task.url = url
            return this
        }

        /**
         * This throws if no config has supplied both factories. Reading task.id here also requires
         * the id generator, and it fixes the id before the task is returned.
         */
        fun build(): UploadTask {
            task.fileFactory = this.fileFactory
            task.processorFactory = this.processorFactory
            task.networkMonitor = NetworkMonitor(task.id, -1)
            return task
        }
    }
    
    /**
     * run() moves state from STATE_NOT_START to STATE_READY, then STATE_UPLOADING, and ends in
     * STATE_SUCCESSFUL or STATE_FAIL.
     */
    private companion object {
        const val TAG = "UploadTask"
        const val STATE_NOT_START = -1
        const val STATE_READY = 1
        const val STATE_UPLOADING = 2
        const val STATE_FAIL = 3
        const val STATE_SUCCESSFUL = 5
    }
}
