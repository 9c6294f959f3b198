/*
 * Click handler for sending a comment on a review: it refuses empty text with an info toast and
 * sends nothing; otherwise it passes the text to the activity's comment presenter together with
 * the activity's reviewId.
 */
package com.cybezo.process.approval

import android.text.TextUtils
import android.view.View
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.proya.R

internal class ApprovalAtInputActivityUpdateActionBarClosure3(private val activity: ApprovalAtInputActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (TextUtils.isEmpty(activity.contentEditText.text)) {
            activity.showToast(activity.getString(R.string.please_enter_comment), ToastType.info)
            return
        }
        // A non-empty hint is sent in front of the typed comment
        if (activity.fromContact && !TextUtils.isEmpty(activity.contentEditText.hint)) {
            // With hint H and typed text T the string sent is HT, with no separator added between
            // them.
            activity.commentPresenter.sendComment(activity.reviewId, activity.contentEditText.hint.toString() +
                    activity.contentEditText.text.toString())
        } else {
            activity.commentPresenter.sendComment(activity.reviewId, activity.contentEditText.text.toString())
        }
    }
}
