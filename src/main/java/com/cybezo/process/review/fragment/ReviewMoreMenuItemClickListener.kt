/*
 * Dispatches taps in the review more menu by comparing the tapped item's text with localized
 * strings: edit-visitor opens colleague selection prefilled with the current visitors, and
 * close-review shows a confirmation dialog. The dialog's listener gets this object as parent and
 * reaches the fragment through it. Items matching neither string are ignored.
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

/**
 * 审核页面更多菜单点击事件
 * 1.编辑审核访客
 * 2.关闭审核流程
 */
internal class ReviewMoreMenuItemClickListener(val parent: OwnerReviewInfoFragmentUpdateActionBarClosure2) :
        MenuItemClickListener {
    override fun onMenuItemClick(menu: MenuItemBean, view: View, position: Int) {
        // Matching is by display text, so a menu label must equal this string resource exactly to
        // be handled.
        if (menu.text == parent.fragment.getString(R.string.edit_visitor)) {
            var list = ArrayList<User>()
            // A null process or null visitor list leaves the selection starting empty.
            if (parent.fragment.reviewProcess != null && parent.fragment.reviewProcess!!.visitors != null)
                list.addAll(parent.fragment.reviewProcess!!.visitors)
            // Selection leaves out the current user and allows at most
            // AddReviewVisitorFragment.maxVisitors picks.
            EditMemberPresenter.navigateToColleagueSelect(parent.fragment, list, null, ContactSelectParams.builder()
                    .setFilterMe(true)
                    .setUpperLimit(AddReviewVisitorFragment.maxVisitors).build())
        } else if (menu.text == parent.fragment.getString(R.string.close_review)) {
            // The OK button reuses the close-review label; only its positive click closes the
            // review.
            var builder = SimpleDialogBuilder.builder()
                    .setContent(parent.fragment.getString(R.string.are_you_sure_to_close_review))
                    .setOkText(parent.fragment.getString(R.string.close_review))
                    .setCancelText(parent.fragment.getString(R.string.ask_next))
                    .setOnClickListener(CloseReviewConfirmListener(this))
                    .build()
            builder.show(parent.fragment.baseActivity.supportFragmentManager, "close_review_dialog")
        }
    }

}
