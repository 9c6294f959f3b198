/*
 * Runnable that downloads one URL into a temp file beside the target and renames it on success; it
 * resumes from a stored offset by sending a range header. Builder fills the task from a
 * DownloadConfig plus url, path and name, then build creates the connection, output stream and
 * network monitor. applyConfig must supply both factories and an id generator before build. run
 * connects, checks free space, then copies bytes in 1 KB chunks while reporting progress, and ends
 * completed, paused, canceled or failed. pause and cancel only set volatile flags, which the copy
 * loop checks between chunks.
 */
package com.bravilia.transfermanager.download.task

import android.os.SystemClock
import com.bravilia.transfermanager.Logger
import com.bravilia.transfermanager.Utils
import com.bravilia.transfermanager.download.DownloadConfig
import com.bravilia.transfermanager.download.DownloadListener
import com.bravilia.transfermanager.download.connection.IDownloadConnection
import com.bravilia.transfermanager.download.stream.IDownloadStream
import com.bravilia.transfermanager.exception.NoEnoughSpaceException
import com.bravilia.transfermanager.id.IdGenerator
import com.bravilia.transfermanager.monitor.MonitorListener
import com.bravilia.transfermanager.monitor.NetworkMonitor
import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class DownloadTask private constructor() : IDownloadTask, Comparable<DownloadTask>, Runnable {

    private companion object {
        /**
         * Determine whether notify progress.
         *
         * @param byteLength   Length of bytes read since the last notification.
         * @param mill         Elapsed time since the last notification.
         * @return             If the conditions are met, returns true and vice versa.
         */
        fun shouldNotifyProgress(byteLength: Long, mill: Long): Boolean {
            // more than 64 KB and more than 2 seconds
            return byteLength > 65536 && mill > 2000
        }
    }

    /**
     * Assigned only from a config that has one; build calls getTaskId, which reads this, so
     * building without it throws.
     */
    private lateinit var idGenerator: IdGenerator

    private var internalListener: DownloadInternalListener? = null
    private lateinit var connection: IDownloadConnection
    private lateinit var outputStream: IDownloadStream
    /**
     * Bytes already in the temp file: it starts at the config offset and grows by each chunk, so
     * after a pause it is the resume point.
     */
    private var offset: Long = 0
    private var totalLength: Long = 0
    private var listener: DownloadListener? = null
    private var monitorListener: MonitorListener? = null
    private lateinit var networkMonitor: NetworkMonitor
    /**
     * Volatile so that pause or cancel called from another thread is seen by the copy loop.
     */
    @Volatile
    private var canceled = false
    @Volatile
    private var paused = false

    private val headers = HashMap<String, String>()
    private var path = ""
    private var name = ""
    private var url = ""
    // -1: initialized, 1: started, 2: downloading, 3: failed, 4: paused, 5: completed
    private val status = AtomicInteger(-1)
    /**
     * -1 until getTaskId draws an id from idGenerator.
     */
    private var taskId = -1
    private val priorityCounter = AtomicInteger(0)

    /**
     * Partial data goes to the save path plus _temp, so an unfinished file never takes the final
     * name; e.g. path /data and name a.zip give /data/a.zip_temp.
     */
    private val tempPath: String
        get() = savePath + "_temp"

    private val savePath: String
        get() = "$path/$name"

    /**
     * Identity is the task id alone, so two tasks with the same id are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return (other is DownloadTask) && (other.taskId == taskId)
    }

    override fun hashCode(): Int = taskId

    fun pause() {
        paused = true
    }

    fun cancel() {
        canceled = true
    }

    override fun getOffset(): Long = offset

    override fun getUrl(): String = url

    override fun setListener(listener: DownloadListener) {
        this.listener = listener
    }

    fun setInternalListener(listener: DownloadInternalListener) {
        this.internalListener = listener
    }

    /**
     * Draws the id lazily on first call and reuses it afterward; build calls this so the network
     * monitor shares the same id.
     */
    override fun getTaskId(): Int {
        if (taskId == -1) {
            taskId = idGenerator.generateId()
        }
        return taskId
    }

    override fun getListener(): DownloadListener? = listener

    override fun getTotalLength(): Long = totalLength

    override fun getPath(): String = path

    override fun getName(): String = name

    override fun run() {
        // A task paused or canceled before a worker runs it exits here, without connecting or
        // changing status.
        if (canceled || paused) {
            Logger.warn("DownloadTask", "Task(id = $taskId) has been canceled or paused before start.")
            return
        }

        try {
            // On resume, a range header built from the offset asks the server for only the
            // remaining bytes.
            if (offset > 0) {
                Utils.transferRangeHeader(offset)
                        .apply { headers[first] = second }
            }

            if (headers.isNotEmpty()) {
                headers.keys.forEach { connection.addHeader(it, headers[it]!!) }
            }

            // 连接
            connection.connect(url)
            // With a range request this is the remaining length, not the whole file, which is why
            // totalLength adds offset below.
            val contentLength = connection.getContentLength()

            val freeSpaceBytes = Utils.getFreeSpaceBytes()
            // Fails before touching any file when the remaining bytes exceed free space; the catch
            // then marks the task failed.
            if (freeSpaceBytes < contentLength) {
                throw NoEnoughSpaceException(contentLength, freeSpaceBytes)
            }

            // Starts download.
            status.set(1)
            Logger.i("DownloadTask", "Task(id = $taskId) start to be executed and save at $savePath")
            internalListener?.onStart(this)

            // If task need to download by offset, we will continue to write and will not delete before download.
            // if not, we will check to see if there is a temp file at the path and delete it.
            val temp = File(tempPath)
            if (offset <= 0) {
                if (temp.exists()) {
                    Logger.warn("DownloadTask", "task(id = $taskId): in order to redownload file,we delete file at $tempPath firstly.")
                    temp.delete()
                }
            } else {
                Logger.i("DownloadTask", "task(id = $taskId): download file by range($offset).")
            }
            // Creates file at path.
            Utils.createFile(temp)
            // Opened only after the temp file exists, because the resume stream requires an
            // existing file when offset is positive.
            val out = outputStream.open(tempPath)
            val input = connection.getInputStream()

            val buffer = ByteArray(1024)

            // E.g. 1000 bytes already saved plus a 3000-byte response gives a total of 4000.
            totalLength = if (offset > 0) offset + contentLength else contentLength

            status.set(2)
            // The first read comes before the loop so the loop condition can test end of stream
            // (-1) together with the flags.
            var len = input.read(buffer)
            var lastOffset = offset
            var lastTime = SystemClock.elapsedRealtime()

            while (len != -1 && !canceled && !paused) {
                out.write(buffer, 0, len)

                offset += len
                networkMonitor.update(offset)

                // notify progress
                val currTime = SystemClock.elapsedRealtime()
                val byteLen = offset - lastOffset
                val mill = currTime - lastTime

                // Progress is throttled: true is passed only when over 64 KB and over 2 s have
                // passed since the last true. E.g. 70000 bytes in 2500 ms qualify, but 70000 in
                // 1500 ms do not; every other chunk still reports with false.
                if (shouldNotifyProgress(byteLen, mill)) {
                    lastOffset = offset
                    lastTime = currTime
                    internalListener?.onUpdate(this, true)
                } else {
                    internalListener?.onUpdate(this, false)
                }
                len = input.read(buffer)
            }

            // Cancel ends with no flush, no status change and no listener call, and the temp file
            // stays in place.
            if (canceled) {
                Logger.i("DownloadTask", "Task(id = $taskId) is canceled.")
            } else if (paused) {
                // Pause flushes so the temp file holds every byte counted in offset, ready for a
                // later resumed run.
                out.flush()
                status.set(4)
                Logger.i("DownloadTask", "Task(id = $taskId) is paused.")
            } else {
                out.flush()
                // Any file already at the final name is removed first so the rename can take its
                // place.
                val download = File(savePath)
                if (download.exists()) {
                    download.delete()
                }
                Utils.renameFile(tempPath, savePath)
                status.set(5)
                internalListener?.onComplete(this)
            }
        } catch (e: Exception) {
            // Any exception, including lack of space or an I/O error, sets failed status and is
            // reported to both listeners.
            status.set(3)
            Logger.error("DownloadTask", "Task(id = $taskId) is failed.", e)
            internalListener?.onFailed(this, e)
            monitorListener?.onException(e, networkMonitor.toString())
        } finally {
            // The connection and the stream are closed on every path past the early return,
            // including failures before the stream was opened.
            connection.close()
            outputStream.close()
        }
    }

    /**
     * Returns the other task's priority minus this one's, so higher priority sorts first in
     * ascending order; e.g. this 1 and other 5 gives 4, which places the other ahead.
     */
    override fun compareTo(other: DownloadTask): Int {
        return other.getPriority() - priorityCounter.get()
    }

    override fun getPriority(): Int = priorityCounter.get()

    class Builder {
        // A single task is filled in place by every setter, so one Builder yields exactly one
        // task.
        private val t: DownloadTask = DownloadTask()
        private lateinit var connectionFactory: IDownloadConnection.Factory
        private lateinit var streamFactory: IDownloadStream.Factory

        // Copies only values that are set (non-null, non-empty or positive), except priority,
        // which is always copied. Factories left unset make build throw.
        fun applyConfig(config: DownloadConfig): Builder {
            if (config.connectionFactory != null)
                connectionFactory = config.connectionFactory!!
            if (config.streamFactory != null)
                streamFactory = config.streamFactory!!

            if (!config.headers.isEmpty())
                t.headers.putAll(config.headers)
            if (config.offset > 0)
                t.offset = config.offset
            if (config.totalLength > 0)
                t.totalLength = config.totalLength
            if (config.idGenerator != null)
                t.idGenerator = config.idGenerator!!
            if (config.monitorListener != null)
                t.monitorListener = config.monitorListener
            t.priorityCounter.set(config.priority)
            return this
        }

        fun setUrl(url: String): Builder {
            t.url = url
            return this
        }

        fun setPath(path: String): Builder {
            t.path = path
            return this
        }

        fun setName(name: String): Builder {
            t.name = name
            return this
        }

        // The factories receive the task as it is now, so url, path and offset must be set before
        // build is called.
        fun build(): DownloadTask {
            t.connection = connectionFactory.create(t)
            t.outputStream = streamFactory.create(t)
            t.networkMonitor = NetworkMonitor(t.getTaskId(), 1)
            return t
        }
    }
}
