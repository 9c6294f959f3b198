/*
 * Copies the visitors picked in the add-visitor fragment into the activity's contacts list,
 * replacing the earlier selection rather than adding to it.
 */
package com.cybezo.process.review

import com.cybezo.model.user.Contact
import com.cybezo.process.review.widget.AddReviewVisitorFragment

class ReviewEditActivityInitViewClosure3(private val activity: ReviewEditActivity) : AddReviewVisitorFragment.OnVisitorSelectedChangedListener {
    override fun onVisitorsSelected(visitors: List<Contact>) {
        activity.contacts.clear()
        activity.contacts.addAll(visitors)
    }
}
