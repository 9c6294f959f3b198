/*
 * Click handler asking the redirector presenter to open the fragment's review process for a
 * result; reviewProcess must be set.
 */
package com.cybezo.process.review.fragment

import android.view.View

internal class ReceiverReviewInfoFragmentOnCreateViewClosure3(private val fragment: ReceiverReviewInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.redirectorPresenter.openProcessForResult(fragment, fragment.reviewProcess!!)
    }
}
