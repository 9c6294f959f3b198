/*
 * Pull-to-refresh listener that reloads the approval process for the fragment's current review
 * through its info presenter.
 */
package com.cybezo.process.approval.fragment

import android.support.v4.widget.SwipeRefreshLayout

internal class ReceiverApprovalFragmentOnCreateViewClosure5(private val fragment: ReceiverApprovalFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.infoPresenter.loadApprovalProcess(fragment.modelRepository.reviewId)
    }
}
