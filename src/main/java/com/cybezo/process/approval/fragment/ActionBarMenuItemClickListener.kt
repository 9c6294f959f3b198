/*
 * Handles a pick in the action-bar sliding menu by opening a confirmation dialog for closing the
 * review, with ActionBarCloseConfirmListener as its button handler and this listener as its
 * parent.
 */
package com.cybezo.process.approval.fragment

import android.view.View

import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.proya.R

internal class ActionBarMenuItemClickListener(val parent: OwnerApprovalInfoFragmentUpdateActionBarClosure) : MenuItemClickListener {
    override fun onMenuItemClick(bean: MenuItemBean, view: View?, position: Int) {
        // Items are matched by their shown text against the close-review string, so a pick of any
        // other item does nothing.
        if (bean.text == parent.fragment.getString(R.string.close_behavior_review)) {
            SimpleDialogBuilder.builder().setContent(parent.fragment.getString(R.string.are_you_sure_to_close_behavior_review)).
                    setOkText(parent.fragment.getString(R.string.close_behavior_review)).setCancelText(parent.fragment.getString(R.string.ask_next)).
                    setOnClickListener(ActionBarCloseConfirmListener(this)).build().show(parent.fragment.baseActivity.supportFragmentManager,
                    "close_approval_dialog")
        }
    }
}
