/*
 * Click handler that passes the fragment, the captured file item and the current review id to the
 * info presenter's downloadFile, without the downloaded check that the Closure8 handler makes
 * first.
 */
package com.cybezo.process.approval.fragment

import android.view.View

import com.cybezo.model.item.FileItem
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class OwnerApprovalInfoFragmentUpdateBottomClosure9(private val fragment: OwnerApprovalInfoFragment, private val item: FileItem) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        fragment.infoPresenter.downloadFile(fragment, item, fragment.modelRepository.reviewId)
    }
}
