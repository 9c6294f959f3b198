/*
 * Action-bar click handler that builds the close-review sliding menu, attaches a menu listener
 * that keeps this closure as its parent so it can reach the fragment, and shows the menu.
 */
package com.cybezo.process.approval.fragment

import android.view.View

import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class OwnerApprovalInfoFragmentUpdateActionBarClosure(val fragment: OwnerApprovalInfoFragment) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        val dialog = SlidingMenuFactory(fragment.context).showCloseBehaviorReviewDialog()
        dialog.setOnMenuItemClickListener(ActionBarMenuItemClickListener(this))
        // The cast throws if the fragment's activity is not an OptionDialogManagerImpl.
        dialog.show(fragment.baseActivity as OptionDialogManagerImpl, "OwnerApprovalInfoFragment")
    }
}
