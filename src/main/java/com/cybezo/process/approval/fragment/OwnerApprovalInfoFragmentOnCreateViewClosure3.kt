/*
 * When the fragment's mixed list finishes a refresh, this listener stops the pull-to-refresh
 * spinner, hides the loading view and updates the bottom area; the refreshing and load-more events
 * do nothing.
 */
package com.cybezo.process.approval.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

internal class OwnerApprovalInfoFragmentOnCreateViewClosure3(private val fragment: OwnerApprovalInfoFragment) : MixedRefreshStateListener {
    override fun onRefreshing(refreshing: Boolean) {
    }

    override fun onRefreshFinished(finished: Boolean) {
        fragment.refreshLayout.isRefreshing = false
        fragment.hideLoading()
        fragment.updateBottom() // the approval's files have loaded
    }

    override fun onLoadMoreFinished(hasMore: Boolean) {
    }
}
