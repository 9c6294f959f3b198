/*
 * Declares callbacks reporting a review process's state, its visitors, whether sharing,
 * submitting, deleting and editing are allowed, and the outcome of a recommit. Every one defaults
 * to doing nothing.
 */
package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact

/**
 * contain the review operator method
 */
interface IReviewOperatorView {
    fun setProcessState(success: Boolean, reviewProcess: ReviewProcess) {}
    fun setVisitors(staff: Boolean, visitors: ArrayList<Contact>) {}
    fun setShareEnabled(enabled: Boolean) {}
    fun setSubmitEnabled(enabled: Boolean) {}
    fun setDeleteEnabled(enabled: Boolean) {}
    fun setEditable(editable: Boolean) {}
    fun onReviewRecommitted(success: Boolean) {}
}
