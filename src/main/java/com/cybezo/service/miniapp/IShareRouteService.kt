/*
 * Declares sharing entry points: one builds a BottomSlidingNewDialog from a plain Context and
 * returns it, and the other two take an Activity and an item, optionally with text.
 */
package com.cybezo.service.miniapp

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog
import com.cybezo.model.item.BaseItem

interface IShareRouteService : IProvider {
    companion object

    fun createShareDialog(context: Context, isBoss: Boolean): BottomSlidingNewDialog

    fun gotoShare(activity: Activity, item: BaseItem)

    fun gotoShareWithText(activity: Activity, item: BaseItem, text: String)
}
