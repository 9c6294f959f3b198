package com.cybezo.process.review.fragment

import android.support.design.widget.TabLayout
import android.view.View
import com.cybezo.process.collection.delegate.TabLayoutDelegate

/**
 * Switches between the comment list (the first tab) and the feed list when a tab is clicked.
 */
internal class ReviewCommentFeedFragmentAddAdapterDelegateClosure3(private val fragment: ReviewCommentFeedFragment) : TabLayoutDelegate.OnTabClickListener {

    /**
     * Index 0 is the comments tab; any other index, including an unexpected one, shows feeds.
     */
    override fun onTabClick(index: Int, tab: TabLayout.Tab, view: View) {
        if (index == 0) {
            fragment.adapter.showComments()
        } else {
            fragment.adapter.showFeeds()
        }
        // Runs for both tabs so the list redraws with whichever set the adapter now holds.
        fragment.notifyDataChanged()
    }
}
