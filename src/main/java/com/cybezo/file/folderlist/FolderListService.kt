package com.cybezo.file.folderlist

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.CybezoRedirector
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFolderListService

@Route(path = "/folderlist/service/FolderListService")
class FolderListService : IFolderListService {

    override fun init(context: Context?) {

    }

    /** Opens the space's folder list on its own page; title names the folder's detail tab to show first (a FolderTag). */
    override fun gotoFolderList(context: Context, location: SpaceLocation, title: String) {
        CybezoRedirector.openSimpleFolderBrowser(context, location, title)
    }
}
