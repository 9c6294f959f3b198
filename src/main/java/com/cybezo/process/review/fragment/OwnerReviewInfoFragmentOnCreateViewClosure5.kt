/*
 * When the fragment's mixed list finishes a refresh, this listener clears both the refreshing and
 * the loading flags of the refresh layout and hides the loading view.
 */
package com.cybezo.process.review.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

internal class OwnerReviewInfoFragmentOnCreateViewClosure5(private val fragment: OwnerReviewInfoFragment) : MixedRefreshStateListener {
    override fun onRefreshing(refreshing: Boolean) {
    }

    override fun onRefreshFinished(finished: Boolean) {
        fragment.refreshLayout.isRefreshing = false
        fragment.refreshLayout.isLoading = false
        fragment.hideLoading()
    }

    override fun onLoadMoreFinished(hasMore: Boolean) {
    }
}
