/*
 * Declares file-preview entry points hosted by either an Activity or a BasePageInterface. They
 * cover a single file, an item's file, a file version, or a position within a list. Several of
 * them take an optional fileItems list alongside the current file, and the signatures allow that
 * list to be null.
 */
package com.cybezo.service.preview

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.model.DataTypes.FileVersion
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem

interface IPreviewService : IProvider {

    companion object

    /**
     * 在Activity预览文件
     */
    fun previewFile(activity: Activity, fileItem: FileItem, isReview: Boolean,
                    fileItems: ArrayList<FileItem>?, fileListScope: String?)

    fun previewFileWithName(page: BasePageInterface, fileItem: FileItem, previewName: String)


    /**
     * Has the same parameter list as previewFile, so both accept identical arguments; fileItems
     * and fileListScope may be null.
     */
    fun previewFileSecondary(activity: Activity, fileItem: FileItem, isReview: Boolean,
                             fileItems: ArrayList<FileItem>?, fileListScope: String?)

    /**
     * 在Activity预览对应Item下载的文件
     */
    fun previewItem(page: BasePageInterface, item: BaseItem, fileItems: ArrayList<FileItem>?, isReview: Boolean)

    /**
     * 在Activity预览对应版本
     */
    fun previewFileVersion(activity: Activity, fileVersion: FileVersion)


    /**
     * 在Activity预览对应文件位置
     */
    fun previewFileAt(activity: Activity, fileItem: FileItem, fileItems: ArrayList<FileItem>?, id: Long)
}
