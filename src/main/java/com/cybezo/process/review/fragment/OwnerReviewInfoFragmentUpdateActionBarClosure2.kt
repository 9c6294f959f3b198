/*
 * Action-bar menu button handler that builds the review visitor sliding menu, attaches a
 * ReviewMoreMenuItemClickListener holding this listener as its parent, and shows it under tag
 * "OwnerReviewInfoMoreDialog".
 */
package com.cybezo.process.review.fragment

import android.view.View
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

/**OwnerReviewInfoFragment
 * 显示编辑审核信息的菜单
 */
internal class OwnerReviewInfoFragmentUpdateActionBarClosure2(val fragment: OwnerReviewInfoFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        var menuDialog = SlidingMenuFactory(fragment.context).showReviewVisitorDialog()
        menuDialog.setOnMenuItemClickListener(ReviewMoreMenuItemClickListener(this))
        // The cast throws ClassCastException if the fragment's activity is not an
        // OptionDialogManagerImpl.
        menuDialog.show(fragment.baseActivity as OptionDialogManagerImpl, "OwnerReviewInfoMoreDialog")
    }

}
