/*
 * Per-download settings assembled by Builder and passed to DownloadManager.a, which fills any null
 * factory or monitor listener from the manager's defaults. Builder mutates one instance that build
 * returns directly.
 */
package com.bravilia.transfermanager.download

import com.bravilia.transfermanager.download.connection.IDownloadConnection
import com.bravilia.transfermanager.download.stream.IDownloadStream
import com.bravilia.transfermanager.id.IdGenerator
import com.bravilia.transfermanager.monitor.MonitorListener

class DownloadConfig private constructor() {

    var connectionFactory: IDownloadConnection.Factory? = null
    var streamFactory: IDownloadStream.Factory? = null
    val headers = HashMap<String, String>()
    var offset: Long = 0
    var totalLength: Long = 0
    var idGenerator: IdGenerator? = null
    var monitorListener: MonitorListener? = null
    var priority = 0

    class Builder {
        private val config = DownloadConfig()

        /** Resumes the download at [offset] of a file of [totalLength] bytes. */
        fun a(offset: Long, totalLength: Long): Builder {
            config.offset = offset
            config.totalLength = totalLength
            return this
        }

        fun idGenerator(generator: IdGenerator): Builder {
            config.idGenerator = generator
            return this
        }

        fun downloadStreamFactory(factory: IDownloadStream.Factory): Builder {
            config.streamFactory = factory
            return this
        }

        /**
         * Returns the same instance, not a copy, so later Builder calls still change it.
         */
        fun build(): DownloadConfig = config
    }
}
