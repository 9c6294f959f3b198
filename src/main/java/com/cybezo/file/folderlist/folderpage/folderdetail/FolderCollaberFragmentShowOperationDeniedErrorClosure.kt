/*
 * Dismiss listener for the operation-denied error: closing the dialog in any way sends the host
 * activity back, if the fragment still has one.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.content.DialogInterface

class FolderCollaberFragmentShowOperationDeniedErrorClosure(private val fragment: FolderCollaberFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        fragment.activity?.onBackPressed()
    }

}
