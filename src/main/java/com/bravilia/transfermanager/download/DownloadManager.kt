/*
 * Queues DownloadTasks on the executor and tracks them in a concurrent map keyed by task id, which
 * isRunning reads. The shared internalListener receives each task's events, writes cache models
 * with state 2 on notified updates, 3 on failure and 4 on pause, removes the cache entry on
 * completion or cancel, and forwards to the task's DownloadListener. The Builder must receive an
 * executor and a cacheHandler, because the constructor reads both lateinit fields and Kotlin
 * throws if either is unset.
 */
package com.bravilia.transfermanager.download

import com.bravilia.transfermanager.Logger
import com.bravilia.transfermanager.download.cache.DownloadTaskModel
import com.bravilia.transfermanager.download.cache.ICacheHandler
import com.bravilia.transfermanager.download.connection.IDownloadConnection
import com.bravilia.transfermanager.download.stream.IDownloadStream
import com.bravilia.transfermanager.download.task.DownloadInternalListener
import com.bravilia.transfermanager.download.task.DownloadTask
import com.bravilia.transfermanager.download.task.IDownloadTask
import com.bravilia.transfermanager.monitor.MonitorListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

class DownloadManager private constructor(builder: Builder) {

    private val connectionFactory = builder.connectionFactory
    private val streamFactory = builder.streamFactory
    private val executor = builder.executor
    private val cacheHandler = builder.cacheHandler
    private val monitorListener = builder.monitorListener
    /**
     * A task is present from queueing until it completes, fails, or is cancelled or paused.
     */
    private val tasks = ConcurrentHashMap<Int, DownloadTask>()

    private val internalListener = object : DownloadInternalListener {
        override fun onStart(task: DownloadTask) {
            task.getListener()?.a(task)
        }

        override fun onUpdate(task: DownloadTask, notify: Boolean) {
            // The cache is written only when notify is true, which limits writes, while listener b
            // is called on every update.
            if (notify) cacheHandler.save(modelOf(task, 2))
            task.getListener()?.b(task)
        }

        override fun onComplete(task: DownloadTask) {
            // remove(key, value) drops the entry only if it still maps to this task, so a newer
            // task queued under the same id stays tracked.
            tasks.remove(task.getTaskId(), task)
            cacheHandler.remove(task.getUrl())
            task.getListener()?.c(task)
        }

        override fun onFailed(task: DownloadTask, e: Exception) {
            tasks.remove(task.getTaskId(), task)
            cacheHandler.save(modelOf(task, 3))
            task.getListener()?.a(task, e)
        }
    }

    /**
     * Queues the download of [url] to [path]/[name].
     *
     * @return the task id
     */
    fun a(url: String, path: String, name: String, listener: DownloadListener, config: DownloadConfig): Int {
        // Fills nulls from the manager defaults. The config object itself is changed, so reusing
        // it keeps these values.
        if (config.connectionFactory == null) config.connectionFactory = connectionFactory
        if (config.streamFactory == null) config.streamFactory = streamFactory
        if (config.monitorListener == null) config.monitorListener = monitorListener
        val task = DownloadTask.Builder()
                .applyConfig(config)
                .setUrl(url)
                .setPath(path)
                .setName(name)
                .build()
        task.setListener(listener)
        task.setInternalListener(internalListener)
        // The task is stored before execute, so it is in the map before any of its callbacks can
        // remove it.
        tasks[task.getTaskId()] = task
        executor.execute(task)
        return task.getTaskId()
    }

    fun cancel(id: Int) {
        // An unknown id is a no-op. Removing first turns the task's later remove(id, task) calls
        // into no-ops.
        val task = tasks.remove(id) ?: return
        task.cancel()
        cacheHandler.remove(task.getUrl())
    }

    /** Pauses the task; it can be resumed by a new task starting at its offset. */
    fun b(id: Int) {
        // Saves state 4 with the task's current offset, so a new task can start from there.
        val task = tasks.remove(id) ?: return
        task.pause()
        cacheHandler.save(modelOf(task, 4))
    }

    fun isRunning(id: Int): Boolean = tasks.containsKey(id)

    /**
     * Snapshots the task's url, size, offset, location and priority with the given state code.
     */
    private fun modelOf(task: IDownloadTask, state: Int) = DownloadTaskModel().apply {
        url = task.getUrl()
        this.state = state
        priority = task.getPriority()
        length = task.getTotalLength()
        offset = task.getOffset()
        path = task.getPath()
        name = task.getName()
    }

    class Builder {
        internal var connectionFactory: IDownloadConnection.Factory? = null
        internal var streamFactory: IDownloadStream.Factory? = null
        internal lateinit var executor: Executor
        internal lateinit var cacheHandler: ICacheHandler
        internal var monitorListener: MonitorListener? = null

        fun connectionFactory(factory: IDownloadConnection.Factory): Builder {
            connectionFactory = factory
            return this
        }

        fun downloadStreamFactory(factory: IDownloadStream.Factory): Builder {
            streamFactory = factory
            return this
        }

        /** Turns the library's logging on or off. */
        fun enabled(enabled: Boolean): Builder {
            // Sets the global Logger flag at once, for every manager, not just the one being
            // built.
            Logger.enabled = enabled
            return this
        }

        fun executor(executor: Executor): Builder {
            this.executor = executor
            return this
        }

        fun cacheHandler(handler: ICacheHandler): Builder {
            cacheHandler = handler
            return this
        }

        fun monitorListener(listener: MonitorListener): Builder {
            monitorListener = listener
            return this
        }

        fun build(): DownloadManager = DownloadManager(this)
    }
}
