/*
 * When the fragment's mixed list finishes a refresh, this listener stops the pull-to-refresh
 * spinner and hides the loading view; the refreshing and load-more events do nothing.
 */
package com.cybezo.process.approval.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

internal class ReceiverApprovalFragmentOnCreateViewClosure6(private val fragment: ReceiverApprovalFragment) : MixedRefreshStateListener {
    override fun onRefreshing(refreshing: Boolean) {
    }

    override fun onRefreshFinished(finished: Boolean) {
        fragment.refreshLayout.isRefreshing = false
        fragment.hideLoading()
    }

    override fun onLoadMoreFinished(hasMore: Boolean) {
    }
}
