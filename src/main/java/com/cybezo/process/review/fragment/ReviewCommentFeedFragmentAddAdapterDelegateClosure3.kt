package com.cybezo.process.review.fragment

import android.view.View
import com.cybezo.process.collection.delegate.TabLayoutDelegate
import com.cybezo.widget.tablayout.CustomTabLayout

/**
 * Switches between the feed list and the comment list when a tab is clicked.
 */
internal class ReviewCommentFeedFragmentAddAdapterDelegateClosure3(private val fragment: ReviewCommentFeedFragment) : TabLayoutDelegate.OnTabClickListener {

    override fun onTabClick(index: Int, tab: CustomTabLayout.Tab, view: View) {
        var needShowLoadMore = false
        if (tab.position == 0) {
            fragment.operatorPresenter.showFeedList()
        } else {
            fragment.operatorPresenter.showCommentList()
            needShowLoadMore = fragment.feedCount < fragment.totalCount && fragment.operatorPresenter.hasMoreComments
        }
        fragment.updateTabState(needShowLoadMore)
        fragment.refreshFeeds()
    }
}
