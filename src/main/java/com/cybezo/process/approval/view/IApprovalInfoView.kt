/*
 * Callbacks for loading and updating an approval process and for copy or move results, each empty
 * by default.
 */
package com.cybezo.process.approval.view

import com.cybezo.model.process.approval.ApprovalProcess

interface IApprovalInfoView {
    fun onProcessLoaded(process: ApprovalProcess) {}
    fun onProcessUpdated(result: ApprovalProcess) {}
    fun onCopied(crossStorage: Boolean) {}
    fun onMoved(crossStorage: Boolean) {}
}
