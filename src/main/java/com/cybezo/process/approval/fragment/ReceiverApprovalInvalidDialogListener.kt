/*
 * Button listener for the invalid-review dialog: it reports the click to VdsAgent, dismisses the
 * dialog, then runs the fragment's back handling through the runnable it holds.
 */
package com.cybezo.process.approval.fragment

import android.content.DialogInterface
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class ReceiverApprovalInvalidDialogListener(private val runnable: ReceiverApprovalFragmentOnCreateViewClosure7) : DialogInterface.OnClickListener {

    @Instrumented
    override fun onClick(dialog: DialogInterface, which: Int) {
        VdsAgent.onClick(this, dialog, which)
        dialog.dismiss()
        runnable.fragment.handleBackPressed()
    }
}
