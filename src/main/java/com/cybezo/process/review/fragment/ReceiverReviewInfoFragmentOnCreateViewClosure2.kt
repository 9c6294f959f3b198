/*
 * Click handler that opens the typed at-input through the redirector presenter, passing the most
 * recent review info's id; reviewProcess must be set.
 */
package com.cybezo.process.review.fragment

import android.view.View
import com.cybezo.process.review.common.ReviewUtils

internal class ReceiverReviewInfoFragmentOnCreateViewClosure2(private val fragment: ReceiverReviewInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.redirectorPresenter.openAtInputWithType(fragment, ReviewUtils.getRecentReviewInfo(fragment.reviewProcess!!).id)
    }
}
