/*
 * Click handler for the resource-not-found dialog's button: it reports the click to VdsAgent,
 * closes the dialog, then sends the host activity back if the fragment is still attached.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.content.DialogInterface
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class FolderCollaberFragmentShowResourceNotFoundDialogClosure(private val fragment: FolderCollaberFragment) : DialogInterface.OnClickListener {
    @Instrumented
    override fun onClick(di: DialogInterface, i: Int) {
        VdsAgent.onClick(this, di, i)
        di.dismiss()
        fragment.activity?.onBackPressed()
    }
}
