/*
 * Passes a loaded approval process to the presenter's view, and hands any loading error to the
 * presenter's showError.
 */
package com.cybezo.process.approval.presenter

import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.process.approval.model.ICallback

internal class ApprovalProcessCallback(private val presenter: ApprovalInfoPresenter) : ICallback<ApprovalProcess> {
    override fun onSuccess(result: ApprovalProcess) {
        presenter.view.onProcessLoaded(result)
    }

    override fun onError(e: Exception) {
        presenter.showError(e)
    }
}
