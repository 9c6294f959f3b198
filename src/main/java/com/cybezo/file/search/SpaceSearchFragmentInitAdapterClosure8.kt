/*
 * Opens the folder list of a tapped external coactor search result by wrapping the coactor in a
 * SpaceType and then a SpaceLocation. It then logs the click through the fragment.
 */
package com.cybezo.file.search

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.DataTypes
import com.cybezo.model.SpaceType
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFolderListService

class SpaceSearchFragmentInitAdapterClosure8(private val fragment: SpaceSearchFragment) : ItemClickListener<DataTypes.ExternalCoactor> {

    override fun onItemClick(view: View?, coactor: DataTypes.ExternalCoactor, position: Int) {
        // The service is resolved through ARouter by its path on each tap and cast to
        // IFolderListService.
        val service = ARouter.getInstance().build("/folderlist/service/FolderListService").navigation() as IFolderListService
        val activity = fragment.baseActivity
        service.gotoFolderList(activity, SpaceLocation(SpaceType(coactor)), "")
        fragment.logSearchClick("department", position, "department_" + coactor.id)
    }

}
