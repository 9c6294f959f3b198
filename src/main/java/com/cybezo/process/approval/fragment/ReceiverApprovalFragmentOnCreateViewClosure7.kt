/*
 * Runnable that shows a dialog saying the review is no longer valid, with one OK button whose
 * listener runs the fragment's back handling.
 */
package com.cybezo.process.approval.fragment

import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.proya.R

internal class ReceiverApprovalFragmentOnCreateViewClosure7(val fragment: ReceiverApprovalFragment) : Runnable {

    override fun run() {
        // The listener gets this runnable rather than the fragment, and reaches the fragment
        // through it.
        SimpleDialogBuilder.builder().setContent(fragment.getString(R.string.behevior_review_has_been_invalid)).setOkText(fragment.getString(R.string.know)).setCancelable(false).setCancelOnTouchOutside(false).setOnClickListener(ReceiverApprovalInvalidDialogListener(this)).build().apply { show(fragment.supportFragmentManager, "invalid_dialog") }
    }
}
