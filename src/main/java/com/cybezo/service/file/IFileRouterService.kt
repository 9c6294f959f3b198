/*
 * Declares navigation into file-browsing pages, with a FragmentStackContext as the host of each
 * call. Eight of the ten methods take an addToStack flag; gotoFolderDetailAt and gotoSpace have
 * none. Several methods also accept a Bundle carrying page status.
 */
package com.cybezo.service.file

import android.os.Bundle

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.fragmentstack.FragmentStackContext
import com.cybezo.model.DataTypes.ExternalCoactor
import com.cybezo.model.department.Department
import com.cybezo.model.item.FolderItem
import com.cybezo.model.space.SpaceLocation

interface IFileRouterService : IProvider {
    companion object

    fun gotoExternalCoactor(context: FragmentStackContext, externalCoactor: ExternalCoactor, status: Bundle, addToStack: Boolean)
    fun gotoDepartment(context: FragmentStackContext, department: Department, addToStack: Boolean)

    fun gotoFolderDetailAt(context: FragmentStackContext, item: FolderItem, userId: Long)
    /**
     * Defaults let callers pass only context and item: tab becomes an empty string even though it
     * is nullable, status becomes a new empty Bundle built on each call, and addToStack becomes
     * true.
     */
    fun gotoFolderDetail(context: FragmentStackContext, item: FolderItem, tab: String? = "", status: Bundle = Bundle(), addToStack: Boolean = true)
    fun gotoSpace(context: FragmentStackContext, location: SpaceLocation, status: Bundle)
    fun gotoFileHome(context: FragmentStackContext, addToStack: Boolean)
    /**
     * fragmentType is a nullable Bundle, unlike the non-null status Bundle that
     * gotoExternalCoactor and gotoSpace require.
     */
    fun gotoFileList(context: FragmentStackContext, addToStack: Boolean, fragmentType: Bundle?)
    fun gotoAllFiles(context: FragmentStackContext, addToStack: Boolean)
    fun gotoRecycleBin(context: FragmentStackContext, addToStack: Boolean)
    fun gotoFavorites(context: FragmentStackContext, addToStack: Boolean)
}
