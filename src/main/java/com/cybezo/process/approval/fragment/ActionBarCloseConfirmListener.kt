/*
 * Reacts to a button on the close-review confirmation dialog by dismissing it on any button and,
 * on confirm, showing loading and closing the approval for the current review id.
 */
package com.cybezo.process.approval.fragment

import android.content.DialogInterface

import com.cybezo.process.approval.common.ApprovalUtils
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class ActionBarCloseConfirmListener(val parent: ActionBarMenuItemClickListener) : DialogInterface.OnClickListener {
    @Instrumented
    override fun onClick(di: DialogInterface, i: Int) {
        VdsAgent.onClick(this, di, i)
        di.dismiss()
        // only the confirming button closes the review
        if (i == DialogInterface.BUTTON_POSITIVE) {
            // The fragment is reached by two parent hops: first the menu listener, then its
            // action-bar closure.
            ApprovalUtils.showLoading(parent.parent.fragment.baseActivity, parent.parent.fragment.pageTitle)
            parent.parent.fragment.infoPresenter.closeApproval(parent.parent.fragment.modelRepository.reviewId)
        }
    }
}
