/*
 * Runnable that shows the fragment's operation-denied error when run.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

class FolderCollaberFragmentHandleExceptionClosure2(private val fragment: FolderCollaberFragment) : Runnable {
    override fun run() {
        fragment.showOperationDeniedError()
    }

}
