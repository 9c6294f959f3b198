/*
 * Declares select-prefixed counterparts to the file navigation calls, covering departments,
 * members, folders, spaces and files inside a FragmentStackContext. Several signatures match
 * IFileRouterService exactly, for example selectSpace with gotoSpace and selectFileWithArgs with
 * gotoFileList. None of these methods declares default values, so callers must supply every
 * argument.
 */
package com.cybezo.service.file

import android.os.Bundle

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.fragmentstack.FragmentStackContext
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.model.DataTypes.ExternalCoactor
import com.cybezo.model.department.Department
import com.cybezo.model.item.FolderItem
import com.cybezo.model.space.SpaceLocation

interface IFileSelectRouterService : IProvider {
    companion object

    //department

    fun selectExternalCoactor(
        context: FragmentStackContext, externalCoactor: ExternalCoactor, status: Bundle, addToStack: Boolean)

    /**
     * Unlike the other department methods here, this one accepts a null department and has no
     * addToStack flag.
     */
    fun selectDepartment(context: FragmentStackContext, department: Department?)
    /**
     * Only this method takes a ContactSelectParams in addition to the department.
     */
    fun selectDepartmentMembers(
        context: FragmentStackContext, department: Department, selectParams: ContactSelectParams, addToStack: Boolean)

    fun selectDepartmentOption(context: FragmentStackContext, department: Department, addToStack: Boolean)


    /**
     * The folder comes in as a FolderItem named from, while selectSpace takes a SpaceLocation
     * instead.
     */
    fun selectFolder(context: FragmentStackContext, from: FolderItem, addToStack: Boolean)
    fun selectSpace(context: FragmentStackContext, location: SpaceLocation, status: Bundle)
    fun selectFile(context: FragmentStackContext, addToStack: Boolean)
    fun selectFileWithArgs(context: FragmentStackContext, addToStack: Boolean, fragmentType: Bundle?)
}
