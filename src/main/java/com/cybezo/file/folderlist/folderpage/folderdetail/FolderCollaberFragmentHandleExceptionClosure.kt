/*
 * Runnable that shows the fragment's resource-not-found dialog when run.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

class FolderCollaberFragmentHandleExceptionClosure(private val fragment: FolderCollaberFragment) : Runnable {
    override fun run() {
        fragment.showResourceNotFoundDialog()
    }

}
