/*
 * Declares one provider method that opens a folder list for a SpaceLocation with a caller-supplied
 * title, needing only a Context.
 */
package com.cybezo.service.file

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.space.SpaceLocation

interface IFolderListService : IProvider {

    companion object


    fun gotoFolderList(context: Context, location: SpaceLocation, title: String)
}
