package com.bravilia.transfermanager.upload.task

import com.bravilia.transfermanager.upload.UploadListener

abstract class IUploadTask {

    abstract val id: Int
    abstract val url: String
    abstract val filePath: String
    abstract val fileName: String
    /** Content type of the file part. */
    abstract val contentType: String
    /** Name of the file part of the form. */
    abstract val formFieldName: String
    /** Bytes of the file uploaded so far, including the part uploaded before a resume. */
    abstract val uploaded: Long
    abstract val total: Long
    abstract val listener: UploadListener?

    abstract fun updateUploaded(uploaded: Long)

    abstract fun setListener(listener: UploadListener)

    abstract fun getPriority(): Int
}
