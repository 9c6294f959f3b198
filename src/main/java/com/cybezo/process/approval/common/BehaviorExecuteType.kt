/*
 * Holds three download-kind string keys; the pack one stays private.
 */
package com.cybezo.process.approval.common

class BehaviorExecuteType {

    companion object {
        private const val packDownloadType = "pack_download"
        val fileDownloadType = "file_download"
        val fileVersionDownloadType = "file_version_download"
    }
}
