/*
 * Callbacks a file list view may override; each does nothing by default.
 */
package com.cybezo.process.approval.view

import java.io.Serializable

interface IApprovalFileView {
    fun onFilesLoaded(items: List<Serializable>) {}

    fun onFilesRefreshed() {}

    fun onFilesChanged() {}

}
