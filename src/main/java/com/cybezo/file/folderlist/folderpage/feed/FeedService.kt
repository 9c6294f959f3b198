/*
 * Router-registered implementation of the feed service. It holds no state, and its only work is
 * starting the feed activity for an item.
 */
package com.cybezo.file.folderlist.folderpage.feed

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.model.item.BaseItem
import com.cybezo.service.feed.IFeedService

@Route(path = "/feed/service/FeedService")
class FeedService : IFeedService {

    override fun init(context: Context?) {

    }

    /** Opens the item's activity list (ItemFeedListFragment) on its own page. */
    override fun gotoFeedActivity(activity: Activity, item: BaseItem, isNeedActive: Boolean, isNeedFeedDetail: Boolean) {
        // The extras carry the item and isNeedActive, which ItemFeedActivity hands unchanged to
        // its list fragment.
        val intent = Intent(activity, ItemFeedActivity::class.java)
        intent.putExtras(ItemFeedListFragment.newArguments(item, isNeedActive))
        activity.startActivity(intent)
    }
}
