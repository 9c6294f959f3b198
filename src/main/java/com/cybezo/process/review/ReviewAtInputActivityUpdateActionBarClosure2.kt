/*
 * Click listener that rejects the activity's current review through operatorPresenter, sending the
 * text typed in etContent as the reason.
 */
package com.cybezo.process.review

import android.view.View
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class ReviewAtInputActivityUpdateActionBarClosure2(private val activity: ReviewAtInputActivity) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        // Null text falls back to an empty string, so rejectReview is called on every tap.
        if (activity.etContent.text != null) {
            activity.operatorPresenter.rejectReview(activity.reviewId, activity.etContent.text.toString())
        } else {
            activity.operatorPresenter.rejectReview(activity.reviewId, "")
        }
    }
}
