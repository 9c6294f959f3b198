/*
 * Callbacks UploadManager forwards from its internal listener: start, progress, success with a
 * response, and failure.
 */
package com.bravilia.transfermanager.upload

import com.bravilia.transfermanager.upload.task.IUploadTask

interface UploadListener {

    fun onStart(task: IUploadTask)

    fun onProgress(task: IUploadTask)

    /** @param response the server's response body */
    fun onSucceed(task: IUploadTask, response: String)

    fun onFailed(task: IUploadTask, e: Exception)
}
