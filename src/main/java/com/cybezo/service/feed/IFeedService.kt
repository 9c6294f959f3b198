/*
 * Declares a single ARouter provider method that opens the feed for an item, with two
 * caller-chosen boolean flags.
 */
package com.cybezo.service.feed

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.item.BaseItem

interface IFeedService : IProvider {
    companion object

    fun gotoFeedActivity(activity: Activity, item: BaseItem,isNeedActive:Boolean,isNeedFeedDetail: Boolean)
}
