/*
 * Opens the collaboration screens for an item through the service interface, and is registered
 * under an ARouter path so callers can look it up by that path. Every method puts the item under
 * "ItemInfo" and the current collaborator under "collaber_current". Three methods start an
 * activity for result from a BasePageInterface, each with its own request code, so the caller's
 * result handler tells them apart by 18, 41 or 17. The search route instead goes through ARouter
 * from a plain Activity.
 */
package com.cybezo.file.collab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.base.R
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.file.collab.invite.InviterInsideCollaberActivity
import com.cybezo.file.collab.invite.InviterOutsideCollabActivity
import com.cybezo.model.item.BaseItem
import com.cybezo.model.user.Collaber
import com.cybezo.service.collab.ICollabRouteService

@Route(path = "/collab/service/CollabRouteService")
class CollabRouteService : ICollabRouteService {
    /**
     * Routes by path rather than by class reference. The custom action string is set on the routed
     * intent next to the two extras, and ARouter applies the transition pair when it navigates
     * from the given activity.
     */
    override fun gotoCollabActivity(activity: Activity, item: BaseItem, collaber: Collaber) {
        ARouter.getInstance().build("/search/activity/SearchActivity")
                .withSerializable("ItemInfo", item)
                .withSerializable("collaber_current", collaber)
                .withAction("fangcloud.action.search.folder.collaber")
                .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                .navigation(activity)
    }

    override fun gotoCollabPage(pageInterface: BasePageInterface, item: BaseItem, collaber: Collaber) {
        var intent = Intent(pageInterface.context, InviterOutsideCollabActivity::class.java)
        intent.putExtra("ItemInfo", item)
        intent.putExtra("collaber_current", collaber)
        // Request code 18 comes back to the page's result handler. The enter animation is then
        // played on the page's hosting activity.
        pageInterface.startActivityForResult(intent, 18)
        CybezoAnimationUtils.playEnterAnimation(pageInterface.baseActivity)
    }

    override fun gotoCollabMemberDetailActivity(basePageInterface: BasePageInterface, collaber: Collaber, currentCollaber: Collaber, item: BaseItem, isOutside: Boolean, showCollabRelation: Boolean) {
        var intent: Intent = Intent(basePageInterface.context, CollaberDetailActivity::class.java)
        intent!!.putExtra("collaber_info", collaber)
        intent!!.putExtra("ItemInfo", item)
        intent!!.putExtra("collaber_current", currentCollaber)
        intent!!.putExtra("is_outside", isOutside)
        intent!!.putExtra("show_collab_relation", showCollabRelation)
        // Request code 41. Unlike the other two page launches, this one plays no enter animation.
        basePageInterface.startActivityForResult(intent, 41)
    }

    /**
     * Declared by the service interface. Nothing needs setting up here.
     */
    override fun init(context: Context?) {

    }

    override fun gotoCollabDetail(pageInterface: BasePageInterface, item: BaseItem, collaber: Collaber) {
        // Extras are gathered in a Bundle first and copied in with putExtras, so they end up under
        // the same keys as the direct putExtra calls above. The request code here is 17.
        var bundle = Bundle()
        bundle.putSerializable("ItemInfo", item);
        bundle.putSerializable("collaber_current", collaber);
        val intent = Intent(pageInterface.context, InviterInsideCollaberActivity::class.java);
        intent.putExtras(bundle);
        pageInterface.startActivityForResult(intent, 17);
        CybezoAnimationUtils.playEnterAnimation(pageInterface.baseActivity)
    }

}
