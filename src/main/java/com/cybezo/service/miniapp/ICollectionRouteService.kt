/*
 * Declares collection entry points; both methods take an Activity and one BaseItem, so the two
 * variants differ only by name.
 */
package com.cybezo.service.miniapp

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.item.BaseItem

interface ICollectionRouteService : IProvider {
    companion object

    /**
     * 单文件
     */
    fun gotoCollection(activity: Activity, item: BaseItem)

    /**
     * 多文件
     */
    fun gotoCollectionPicker(activity: Activity, item: BaseItem)
}
