/*
 * Click listener for the search element of the collaborator list: any click opens the collaborator
 * page through the view model.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.view.View
import com.cybezo.base.list.SearchElement
import com.cybezo.difflist.ItemClickListener

class FolderCollaberFragmentBindViewClosure4(
        private val fragment: FolderCollaberFragment) : ItemClickListener<SearchElement> {

    override fun onItemClick(view: View, element: SearchElement, i: Int) {
        fragment.viewModel.openCollaberPage()
    }

}
