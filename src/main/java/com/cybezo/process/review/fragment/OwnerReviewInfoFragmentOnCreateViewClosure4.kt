/*
 * Load-more handler that asks the mixed recycler view to load its next page.
 */
package com.cybezo.process.review.fragment

import com.cybezo.widget.view.CustomRefreshLayout

/**OwnerReviewInfoFragment
 * 加载组件下一页
 */
internal class OwnerReviewInfoFragmentOnCreateViewClosure4(val fragment: OwnerReviewInfoFragment) : CustomRefreshLayout.OnLoadListener {
    override fun onLoad() {
        fragment.mixedRecyclerView.loadData()
        // The loading indicator is turned on only when the refresh layout has loading enabled.
        if (fragment.refreshLayout.isLoadEnable)
            fragment.refreshLayout.setLoading(true)
    }

}
