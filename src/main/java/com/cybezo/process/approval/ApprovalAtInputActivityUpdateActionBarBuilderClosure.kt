/*
 * Click listener that hands every tap straight to the approval input activity's back handling.
 */
package com.cybezo.process.approval

import android.view.View

internal class ApprovalAtInputActivityUpdateActionBarBuilderClosure(private val activity: ApprovalAtInputActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }

}
