/*
 * Click handler that starts no work and only shows an info toast with the
 * could_only_operate_once_after_behavior_review_passed string; the fragment is kept just to reach
 * its activity and resources.
 */
package com.cybezo.process.approval.fragment

import android.view.View

import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.proya.R
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class OwnerApprovalInfoFragmentUpdateBottomClosure3(private val fragment: OwnerApprovalInfoFragment) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        fragment.baseActivity.showToast(fragment.getString(R.string.could_only_operate_once_after_behavior_review_passed), ToastType.info)
    }
}
