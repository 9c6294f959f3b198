/*
 * Click listener that posts a comment on the current review: empty input only shows an info toast,
 * otherwise it builds the text and passes it to commentPresenter.sendComment.
 */
package com.cybezo.process.review

import android.text.TextUtils
import android.view.View
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.proya.R
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class ReviewAtInputActivityUpdateActionBarClosure4(private val activity: ReviewAtInputActivity) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        // TextUtils.isEmpty treats null and zero-length text alike, so nothing is sent until
        // something is typed.
        if (TextUtils.isEmpty(activity.etContent.text)) {
            activity.showToast(activity.getString(R.string.please_enter_comment), ToastType.info)
            return
        }
        val content: String
        // For example, hint "A: " with text "ok" sends "A: ok".
        if (activity.hasContact && !TextUtils.isEmpty(activity.etContent.hint)) {
            // The hint is sent as a prefix of the typed text
            content = activity.etContent.hint.toString() + activity.etContent.text.toString()
        } else {
            content = activity.etContent.text.toString()
        }

        // The last two arguments are fixed at null and 0L for every comment sent from here.
        activity.commentPresenter.sendComment(activity.reviewId, content, null, 0L)
    }
}
