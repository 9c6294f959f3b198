/*
 * Action-bar click handler that delegates to the fragment's own back-press handling.
 */
package com.cybezo.process.review.fragment

import android.view.View

internal class ReceiverReviewInfoFragmentUpdateActionBarClosure(val fragment: ReceiverReviewInfoFragment) : View.OnClickListener{
    override fun onClick(view: View?) {
        fragment.handleBackPressed()
    }
}
