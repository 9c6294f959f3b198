package com.cybezo.process.review.fragment

import android.app.Activity
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User

/**
 * Opens the clicked contact's user page.
 */
internal class ReviewCommentFeedFragmentAddAdapterDelegateClosure4<T>(private val fragment: ReviewCommentFeedFragment) : ItemClickListener<Contact> {

    override fun onItemClick(view: View, t: Contact, position: Int) {
        CybezoRedirector.openUserContact(fragment.baseActivity as Activity, t as User)
    }
}
