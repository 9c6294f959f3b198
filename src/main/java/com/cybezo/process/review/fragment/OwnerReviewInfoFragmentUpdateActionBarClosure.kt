/*
 * Action-bar back button handler that forwards the click to the fragment's own back handling.
 */
package com.cybezo.process.review.fragment

import android.view.View

/**OwnerReviewInfoFragment
 * 点击回退按钮
 */

internal class OwnerReviewInfoFragmentUpdateActionBarClosure(val fragment: OwnerReviewInfoFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.handleBackPressed()
    }

}
