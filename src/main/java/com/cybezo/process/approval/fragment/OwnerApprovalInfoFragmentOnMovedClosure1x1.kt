/*
 * Stateless dialog button handler that only dismisses the dialog, whatever button was pressed; as
 * an object, one instance is shared.
 */
package com.cybezo.process.approval.fragment

import android.content.DialogInterface

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal object OwnerApprovalInfoFragmentOnMovedClosure1x1 : DialogInterface.OnClickListener {
    @Instrumented
    override fun onClick(di: DialogInterface, i: Int) {
        VdsAgent.onClick(this, di, i)
        di.dismiss()
    }
}
