/*
 * Declares review entry points: the single call accepts any BaseItem, while the multiple call
 * needs an ArrayList of FileItem, the same list type IPreviewService uses.
 */
package com.cybezo.service.miniapp

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem

interface IReviewRouteService : IProvider {
    companion object

    /**
     * 单文件
     */
    fun gotoReview(activity: Activity, item: BaseItem)

    /**
     * 多文件
     */
    fun gotoReviewFiles(activity: Activity, items: ArrayList<FileItem>)
}
