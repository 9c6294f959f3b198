/*
 * Runnable that turns on the fragment's refresh spinner when run.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

class FolderCollaberFragmentOnActivityResultClosure(private val fragment: FolderCollaberFragment) : Runnable {
    override fun run() {
        fragment.refreshLayout.isRefreshing = true
    }
}
