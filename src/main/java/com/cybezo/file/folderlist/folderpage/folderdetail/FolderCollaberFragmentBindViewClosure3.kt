/*
 * Handles a click on a list element by opening a bottom sliding menu of member types. The menu is
 * built for the fragment's context and shown on its base activity under the tag "add_collaber".
 * Each picked menu item goes back to the fragment's onMenuItemOperate together with the fragment's
 * director, so the fragment decides what the choice does.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.view.View
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.difflist.ItemClickListener
import com.cybezo.file.folderlist.adapters.element.CommonElement
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

class FolderCollaberFragmentBindViewClosure3(
        private val fragment: FolderCollaberFragment) : ItemClickListener<CommonElement> {

    override fun onItemClick(view: View, element: CommonElement, i: Int) {
        SlidingMenuFactory(fragment.context)
                .showMemberTypeDialog()
                .apply {
                    setOnMenuItemClickListener(object : MenuItemClickListener {
                        override fun onMenuItemClick(bean: MenuItemBean, view: View, i: Int) {
                            // The inner position argument is ignored; only the picked bean and its
                            // view are forwarded.
                            fragment.onMenuItemOperate(bean, view, fragment.director)
                        }
                    })
                }.show(fragment.baseActivity, "add_collaber")
        //点击添加人员,添加人员dialog
    }

}
