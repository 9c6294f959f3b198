/*
 * Collaborator row delegate that, when a row is tapped, hands that row's Collaber to the owning
 * fragment's view model to open its settings.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.content.Context
import android.view.View
import com.cybezo.file.folderlist.adapters.delegates.CollaberItemDelegate
import com.cybezo.model.user.Collaber

class FolderCollaberFragmentBindViewClosure5(
        private val fragment: FolderCollaberFragment, context: Context?) : CollaberItemDelegate(context) {
    override fun onItemClick(view: View, collaber: Collaber, position: Int) {
        fragment.viewModel.openCollaberSettings(collaber)
    }
}
