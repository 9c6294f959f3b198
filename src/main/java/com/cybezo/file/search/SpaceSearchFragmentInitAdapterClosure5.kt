/*
 * Opens the folder list for a tapped department search result, then logs the click. The
 * folder-list service is looked up through ARouter by its path on every tap and cast to
 * IFolderListService.
 */
package com.cybezo.file.search

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.department.Department
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFolderListService

class SpaceSearchFragmentInitAdapterClosure5(private val fragment: SpaceSearchFragment) : ItemClickListener<Department> {

    override fun onItemClick(view: View?, department: Department, position: Int) {
        val service = ARouter.getInstance().build("/folderlist/service/FolderListService").navigation() as IFolderListService
        val activity = fragment.baseActivity
        service.gotoFolderList(activity, SpaceLocation(department), "")
        // The log entry carries the row position and the department id prefixed with
        // "department_".
        fragment.logSearchClick("department", position, "department_" + department.id)
    }

}
