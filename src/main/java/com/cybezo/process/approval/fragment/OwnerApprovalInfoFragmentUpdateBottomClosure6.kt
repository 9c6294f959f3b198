/*
 * Click handler that asks the share operator presenter to create a share link for the approval
 * whose review id is read from the model repository at click time.
 */
package com.cybezo.process.approval.fragment

import android.view.View

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class OwnerApprovalInfoFragmentUpdateBottomClosure6(private val fragment: OwnerApprovalInfoFragment) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        fragment.shareOperatorPresenter.createShareLinkForApproval(fragment.modelRepository.reviewId)
    }
}
