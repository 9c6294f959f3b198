/*
 * Click handler that opens the at-list through the redirector presenter for the most recent review
 * info's id; reviewProcess must be set.
 */
package com.cybezo.process.review.fragment

import android.view.View
import com.cybezo.process.review.common.ReviewUtils

internal class ReceiverReviewInfoFragmentOnCreateViewClosure(private val fragment: ReceiverReviewInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.redirectorPresenter.openAtList(fragment, ReviewUtils.getRecentReviewInfo(fragment.reviewProcess!!).id)
    }
}
