/*
 * Refresh listener for the fragment's swipe layout: each pull-to-refresh reloads the collaborator
 * list through the view model.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.support.v4.widget.SwipeRefreshLayout

class FolderCollaberFragmentBindViewClosure2(
        private val fragment: FolderCollaberFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.viewModel.refreshCollaberList()
    }

}
