/*
 * Handles the close-review confirmation dialog, reaching OwnerReviewInfoFragment through the menu
 * listener and action-bar listener chain, and closes the review on confirm.
 */
package com.cybezo.process.review.fragment

import android.content.DialogInterface
import com.cybezo.process.review.common.ReviewUtils

internal class CloseReviewConfirmListener(val parent: ReviewMoreMenuItemClickListener) :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Any other button only dismisses the dialog; reviewProcess must be non-null here or the
        // !! throws.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ReviewUtils.showLoading(parent.parent.fragment.baseActivity, parent.parent.fragment.pageTitle)
            parent.parent.fragment.getOperatorPresenter().closeReview(parent.parent.fragment.reviewProcess!!,
                    ReviewUtils.getRecentReviewInfo(parent.parent.fragment.reviewProcess!!).id)
        }
    }
}
