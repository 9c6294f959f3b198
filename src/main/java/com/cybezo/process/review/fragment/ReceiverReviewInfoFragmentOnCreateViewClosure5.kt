/*
 * Click handler with the same effect as ReceiverReviewInfoFragmentOnCreateViewClosure4: it opens
 * at-input with the fragment's reviewId.
 */
package com.cybezo.process.review.fragment

import android.view.View

internal class ReceiverReviewInfoFragmentOnCreateViewClosure5(private val fragment: ReceiverReviewInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.redirectorPresenter.openAtInput(fragment, fragment.reviewId)
    }
}
