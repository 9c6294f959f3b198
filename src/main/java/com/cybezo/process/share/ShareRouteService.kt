/*
 * Exposes share screens through an ARouter service registered at
 * "/miniapp/service/ShareRouteService". createShareDialog hands menu building to
 * ShareOperatorPresenter. gotoShare opens ShareManagerActivity for a result, while
 * gotoShareWithText starts ShareSendActivity with the item and channel. Each launch plays the
 * enter animation right after the activity is started.
 */
package com.cybezo.process.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog
import com.cybezo.model.item.BaseItem
import com.cybezo.process.share.presenter.ShareOperatorPresenter
import com.cybezo.service.miniapp.IShareRouteService

@Route(path = "/miniapp/service/ShareRouteService")
class ShareRouteService : IShareRouteService {
    override fun init(context: Context) {}

    override fun createShareDialog(context: Context, showColleague: Boolean): BottomSlidingNewDialog {
        return ShareOperatorPresenter.createShareMenuDialog(context, showColleague)
    }

    override fun gotoShare(activity: Activity, item: BaseItem) {
        // The calling activity receives the result in its own onActivityResult under request code
        // 39, with the item passed under the "item" extra.
        activity.startActivityForResult(Intent(activity, ShareManagerActivity::class.java).apply {
            putExtra("item", item)
        }, 39)
        CybezoAnimationUtils.playEnterAnimation(activity)
    }

    override fun gotoShareWithText(context: Activity, item: BaseItem, channel: String) {
        // Unlike gotoShare, no result is requested, so the caller is not called back when
        // ShareSendActivity closes.
        context.startActivity(Intent(context, ShareSendActivity::class.java).apply {
            putExtra("item", item)
            putExtra("channel", channel)
        })
        CybezoAnimationUtils.playEnterAnimation(context)
    }

}
