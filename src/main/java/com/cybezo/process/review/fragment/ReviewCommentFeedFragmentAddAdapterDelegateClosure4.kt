/*
 * Routes a click on a comment row to the user contact page of that comment's user, opened from the
 * host fragment's activity.
 */
package com.cybezo.process.review.fragment

import android.app.Activity
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.Comment

/**
 * Opens the clicked contact's user page.
 */
internal class ReviewCommentFeedFragmentAddAdapterDelegateClosure4(private val fragment: ReviewCommentFeedFragment) : ItemClickListener<Comment> {

    override fun onItemClick(view: View, t: Comment, position: Int) {
        // The cast throws if baseActivity is not an Activity.
        CybezoRedirector.openUserContact(fragment.baseActivity as Activity, t.user)
    }
}
