/*
 * Reacts to an @ typed in the approval comment input by asking the activity's comment presenter to
 * open the selector for this review; the bundle is not used.
 */
package com.cybezo.process.approval

import android.os.Bundle
import android.widget.TextView
import com.cybezo.base.framework.BaseActivity
import com.cybezo.file.comments.AtTextWatcher

/** Typing "@" opens the approvers' selector. */
internal class ApprovalAtInputActivityOnCreateClosure(private val activity: ApprovalAtInputActivity, baseActivity: BaseActivity, textView: TextView) : AtTextWatcher(baseActivity, textView) {
    override fun onAtTyped(bundle: Bundle?) {
        activity.commentPresenter.openAtSelector(activity, activity.reviewId)
    }
}
