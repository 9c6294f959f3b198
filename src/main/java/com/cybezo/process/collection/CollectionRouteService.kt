/*
 * Sends requests from other modules to the collection pages through the ARouter path on the class.
 * gotoCollection wraps the folder in a new CollectionProcess and opens the setting activity with
 * the collection, the item and a mode extra. gotoCollectionPicker opens the manager activity for
 * the item. Both play the enter animation after the activity starts.
 */
package com.cybezo.process.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.process.CollectionProcess
import com.cybezo.service.miniapp.ICollectionRouteService

/**
 * Starts a file collection into a folder, or manages the folder's collections.
 */
@Route(path = "/miniapp/service/CollectionRouteService")
class CollectionRouteService : ICollectionRouteService {
    override fun init(context: Context) {}

    override fun gotoCollection(activity: Activity, item: BaseItem) {
        val collection = CollectionProcess()
        // The item must be a FolderItem; any other BaseItem makes this cast throw
        // ClassCastException before any page opens.
        collection.item = item as FolderItem
        activity.startActivity(Intent(activity, CollectionSettingActivity::class.java).apply {
            putExtra("collection", collection)
            putExtra("item", item)
            putExtra("mode", 2)
        })
        CybezoAnimationUtils.playEnterAnimation(activity)
    }

    override fun gotoCollectionPicker(activity: Activity, item: BaseItem) {
        activity.startActivity(Intent(activity, CollectionManagerActivity::class.java).putExtra("item", item))
        CybezoAnimationUtils.playEnterAnimation(activity)
    }
}
