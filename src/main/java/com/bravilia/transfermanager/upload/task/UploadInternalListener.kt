/*
 * Hooks UploadManager installs on each UploadTask and forwards to that task's UploadListener.
 */
package com.bravilia.transfermanager.upload.task

interface UploadInternalListener {

    fun onStart(task: UploadTask)

    fun onProgress(task: UploadTask)

    fun onSuccess(task: UploadTask, response: String)

    fun onFailure(task: UploadTask, e: Exception)
}
