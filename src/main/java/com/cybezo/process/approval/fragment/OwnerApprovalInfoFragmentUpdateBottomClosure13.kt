/*
 * Click handler that starts no work and only shows an info toast with the
 * not_support_download_multi_item string; the fragment is kept just to reach its activity and
 * resources.
 */
package com.cybezo.process.approval.fragment

import android.view.View

import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.proya.R
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class OwnerApprovalInfoFragmentUpdateBottomClosure13(private val fragment: OwnerApprovalInfoFragment) : View.OnClickListener {
    @Instrumented
    override fun onClick(view: View?) {
        VdsAgent.onClick(this, view)
        fragment.baseActivity.showToast(fragment.getString(R.string.not_support_download_multi_item), ToastType.info)
    }
}
