/*
 * Queues UploadTasks on the executor and tracks them in a concurrent map keyed by task id. Before
 * building a task it fills missing factories and the monitor listener from the manager's defaults.
 * The shared internal listener forwards each event to the task's UploadListener and drops the task
 * from the map on success or failure. An executor must be set on the Builder, since the
 * constructor reads that lateinit field.
 */
package com.bravilia.transfermanager.upload

import com.bravilia.transfermanager.monitor.MonitorListener
import com.bravilia.transfermanager.upload.processor.IUploadProcessor
import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.task.UploadInternalListener
import com.bravilia.transfermanager.upload.task.UploadTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

class UploadManager private constructor(builder: Builder) {

    private val executor = builder.executor
    private val processorFactory = builder.processorFactory
    private val fileProviderFactory = builder.fileProviderFactory
    private val monitorListener = builder.monitorListener
    private val tasks = ConcurrentHashMap<Int, UploadTask>()

    private val internalListener = object : UploadInternalListener {
        override fun onStart(task: UploadTask) {
            task.listener?.onStart(task)
        }

        override fun onProgress(task: UploadTask) {
            task.listener?.onProgress(task)
        }

        override fun onSuccess(task: UploadTask, response: String) {
            // Removes only if the id still maps to this task, so a newer task under the same id
            // stays tracked.
            tasks.remove(task.id, task)
            task.listener?.onSucceed(task, response)
        }

        override fun onFailure(task: UploadTask, e: Exception) {
            tasks.remove(task.id, task)
            task.listener?.onFailed(task, e)
        }
    }

    /**
     * Queues the upload of the file at [path] to [url].
     *
     * @return the task id
     */
    fun upload(url: String, path: String, listener: UploadListener, config: UploadConfig): Int {
        // The passed config is changed in place, so reusing it keeps these defaults.
        if (config.processorFactory == null) config.processorFactory = processorFactory
        if (config.fileFactory == null) config.fileFactory = fileProviderFactory
        if (config.monitorListener == null) config.monitorListener = monitorListener
        val task = UploadTask.Builder()
                .withPath(path)
                .withConfig(config)
                .withListener(listener)
                .withUrl(url)
                .build()
        task.setInternalListener(internalListener)
        // Stored before execute, so the task is tracked before any callback can remove it.
        tasks[task.id] = task
        executor.execute(task)
        return task.id
    }

    fun cancel(id: Int) {
        // An unknown id is a no-op; otherwise the task is forgotten and cancelled.
        tasks.remove(id)?.cancel()
    }

    /** Stops the task and forgets it; what was uploaded stays for a resume. */
    fun remove(id: Int) {
        tasks.remove(id)?.pause()
    }

    class Builder {
        internal lateinit var executor: Executor
        internal var processorFactory: IUploadProcessor.Factory? = null
        internal var fileProviderFactory: IFileProvider.Factory? = null
        internal var monitorListener: MonitorListener? = null

        fun executor(executor: Executor): Builder {
            this.executor = executor
            return this
        }

        fun processorFactory(factory: IUploadProcessor.Factory): Builder {
            processorFactory = factory
            return this
        }

        fun fileProviderFactory(factory: IFileProvider.Factory): Builder {
            fileProviderFactory = factory
            return this
        }

        fun monitorListener(listener: MonitorListener): Builder {
            monitorListener = listener
            return this
        }

        fun build(): UploadManager = UploadManager(this)
    }
}
