/*
 * Dispatches a picked bottom-sheet menu item by comparing its label with localized strings.
 * Edit-visitor opens a multi-select colleague picker preselected with the current visitors.
 * Close-review opens a confirmation dialog whose answer CloseReviewDialogClickListener handles.
 */
package com.cybezo.process.review.fragment

import android.view.View
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.model.user.User
import com.cybezo.process.review.widget.AddReviewVisitorFragment
import com.cybezo.proya.R

internal class MoreMenuItemClickListener(val parent: ReceiverReviewInfoFragmentUpdateActionBarClosure2) : MenuItemClickListener {
    override fun onMenuItemClick(bean: MenuItemBean?, view: View?, dialogSource: Int) {
        val text = bean!!.text
        // Matching is by displayed text, so a label that equals neither string resource falls
        // through both branches and does nothing.
        if (text == parent.fragment.getString(R.string.edit_visitor)) {
            var oldVisitor = ArrayList<User>()
            // A null process or null visitor list leaves the preselection empty instead of
            // failing.
            if (parent.fragment.reviewProcess != null
                    && parent.fragment.reviewProcess!!.visitors != null) {
                oldVisitor.addAll(parent.fragment.reviewProcess!!.visitors)
            }
            // The picker allows several choices, capped at AddReviewVisitorFragment.maxVisitors.
            EditMemberPresenter.navigateToColleagueSelect(parent.fragment, oldVisitor, null, ContactSelectParams.builder().setAllowMultiple(true).setUpperLimit(AddReviewVisitorFragment.maxVisitors).build())
        } else if (text == parent.fragment.getString(R.string.close_review)) {
            // The dialog's OK button reuses the close-review label, and the cancel button uses the
            // ask-next label.
            SimpleDialogBuilder.builder().setContent(parent.fragment.getString(R.string.are_you_sure_to_close_review))
                    .setOkText(parent.fragment.getString(R.string.close_review)).setCancelText(parent.fragment.getString(R.string.ask_next))
                    .setOnClickListener(CloseReviewDialogClickListener(this)).build().show(parent.fragment.baseActivity.supportFragmentManager, "close_review_dialog")
        }
    }
}
