/*
 * Extends AtTextWatcher on the given text view. When its @ hook fires, it asks the activity's
 * comment presenter to open the selection for the activity's current reviewId.
 */
package com.cybezo.process.review

import android.os.Bundle
import android.widget.TextView
import com.cybezo.base.framework.BaseActivity
import com.cybezo.file.comments.AtTextWatcher

/** Typing "@" opens the reviewers' selector. */
internal class ReviewAtInputActivityOnCreateClosure(private val activity: ReviewAtInputActivity, baseActivity: BaseActivity, textView: TextView) : AtTextWatcher(baseActivity, textView) {
    override fun onAtTyped(bundle: Bundle?) {
        activity.commentPresenter.openAtSelect(activity, activity.reviewId)
    }
}
