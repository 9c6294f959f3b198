/*
 * Action-bar click handler that opens the review visitor sliding menu and routes its item picks to
 * MoreMenuItemClickListener.
 */
package com.cybezo.process.review.fragment

import android.view.View
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

internal class ReceiverReviewInfoFragmentUpdateActionBarClosure2(val fragment: ReceiverReviewInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = SlidingMenuFactory(fragment.context).showReviewVisitorDialog()
        dialog.setOnMenuItemClickListener(MoreMenuItemClickListener(this))
        // The cast requires the hosting activity to be an OptionDialogManagerImpl.
        dialog.show(fragment.baseActivity as OptionDialogManagerImpl, "OwnerReviewInfoMoreDialog")
    }
}
