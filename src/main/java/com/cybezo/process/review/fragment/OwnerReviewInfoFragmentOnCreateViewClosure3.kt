/*
 * Pull-to-refresh handler that keeps the spinner showing and asks the info presenter to reload the
 * review by its id.
 */
package com.cybezo.process.review.fragment

import android.support.v4.widget.SwipeRefreshLayout

internal class OwnerReviewInfoFragmentOnCreateViewClosure3(val fragment: OwnerReviewInfoFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refreshLayout.isRefreshing = true
        fragment.getInfoPresenter().getReviewInfo(fragment.reviewProcess!!.review.id)
    }
}
