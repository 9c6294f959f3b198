/*
 * Registered under an ARouter path. gotoReview starts the review manager activity with the item
 * under "item". gotoReviewFiles starts the review init activity with the files under "ItemLists".
 * Each one plays the enter animation after starting the activity.
 */
package com.cybezo.process.review

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.service.miniapp.IReviewRouteService

/**
 * Opens the reviews of an item (the item menu's "manage my review"), or starts a review of several files.
 */
@Route(path = "/miniapp/service/ReviewRouteService")
class ReviewRouteService : IReviewRouteService {
    override fun init(context: Context) {}

    override fun gotoReview(activity: Activity, item: BaseItem) {
        activity.startActivity(Intent(activity, ReviewManagerActivity::class.java).putExtra("item", item))
        CybezoAnimationUtils.playEnterAnimation(activity)
    }

    override fun gotoReviewFiles(activity: Activity, items: ArrayList<FileItem>) {
        activity.startActivity(Intent(activity, ReviewInitActivity::class.java).apply {
            // The key is "ItemLists" with this exact capitalisation, and the ArrayList is put as a
            // Serializable extra.
            putExtra("ItemLists", items)
        })
        CybezoAnimationUtils.playEnterAnimation(activity)
    }
}
