/*
 * Per-upload settings built by Builder, which mutates and returns one instance.
 * UploadManager.upload fills a null file or processor factory and a null monitor listener from its
 * defaults. contentType and both factories have no Builder setter, so they are set on the object
 * directly.
 */
package com.bravilia.transfermanager.upload

import com.bravilia.transfermanager.id.IdGenerator
import com.bravilia.transfermanager.monitor.MonitorListener
import com.bravilia.transfermanager.upload.processor.IUploadProcessor
import com.bravilia.transfermanager.upload.provider.IFileProvider

class UploadConfig private constructor() {

    var fileFactory: IFileProvider.Factory? = null
    var processorFactory: IUploadProcessor.Factory? = null
    var fileName = ""
    var formFieldName = ""
    var contentType = ""
    val headers = HashMap<String, String>()
    /** Bytes already uploaded: the upload resumes after them. */
    var uploaded: Long = 0
    var idGenerator: IdGenerator? = null
    var monitorListener: MonitorListener? = null

    class Builder {
        private val config = UploadConfig()

        fun setIdGenerator(generator: IdGenerator): Builder {
            config.idGenerator = generator
            return this
        }

        /**
         * setStartPosition(2048) stores 2048 in uploaded.
         */
        fun setStartPosition(position: Long): Builder {
            config.uploaded = position
            return this
        }

        fun setFileName(name: String): Builder {
            config.fileName = name
            return this
        }

        fun setFormName(name: String): Builder {
            config.formFieldName = name
            return this
        }

        /**
         * Merges into the existing headers, and a repeated name takes the new value; addHeader
         * overwrites the same way.
         */
        fun setHeaders(headers: Map<String, String>): Builder {
            config.headers.putAll(headers)
            return this
        }

        fun addHeader(name: String, value: String): Builder {
            config.headers[name] = value
            return this
        }

        /**
         * Returns the same instance, not a copy.
         */
        fun build(): UploadConfig = config
    }
}
