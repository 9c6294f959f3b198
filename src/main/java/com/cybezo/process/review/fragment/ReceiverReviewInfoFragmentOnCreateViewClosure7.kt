/*
 * Load-more handler that asks mixedRecyclerView for more items, showing the loading state only
 * when the refresh layout has loading enabled.
 */
package com.cybezo.process.review.fragment

import com.cybezo.widget.view.CustomRefreshLayout

internal class ReceiverReviewInfoFragmentOnCreateViewClosure7(val fragment: ReceiverReviewInfoFragment) : CustomRefreshLayout.OnLoadListener {
    override fun onLoad() {
        fragment.mixedRecyclerView.loadData()
        if (fragment.refreshLayout.isLoadEnable) fragment.refreshLayout.setLoading(true)
    }
}
