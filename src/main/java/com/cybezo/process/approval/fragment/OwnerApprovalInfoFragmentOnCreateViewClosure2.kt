/*
 * Pull-to-refresh listener that reloads the approval process for the review id read from the model
 * repository on each refresh.
 */
package com.cybezo.process.approval.fragment

import android.support.v4.widget.SwipeRefreshLayout

internal class OwnerApprovalInfoFragmentOnCreateViewClosure2(private val fragment: OwnerApprovalInfoFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.infoPresenter.loadApprovalProcess(fragment.modelRepository.reviewId)
    }
}
