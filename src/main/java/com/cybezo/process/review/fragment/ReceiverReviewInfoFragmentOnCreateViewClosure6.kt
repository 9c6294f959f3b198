/*
 * Pull-to-refresh handler that keeps the spinner showing and reloads review info by the process's
 * review id through the info presenter.
 */
package com.cybezo.process.review.fragment

import android.support.v4.widget.SwipeRefreshLayout

internal class ReceiverReviewInfoFragmentOnCreateViewClosure6(val fragment: ReceiverReviewInfoFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refreshLayout.isRefreshing = true
        fragment.getInfoPresenter().getReviewInfo(fragment.reviewProcess!!.review.id)
    }
}
