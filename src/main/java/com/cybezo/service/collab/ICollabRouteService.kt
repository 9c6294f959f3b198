/*
 * Declares the navigation contract for collaboration screens, where every method takes an item and
 * a Collaber. Extending ARouter's IProvider lets callers get an implementation through ARouter
 * instead of naming a concrete class.
 */
package com.cybezo.service.collab

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.model.item.BaseItem
import com.cybezo.model.user.Collaber

interface ICollabRouteService : IProvider {
    /**
     * The empty companion object gives the interface a receiver that extension functions can
     * attach to.
     */
    companion object

    fun gotoCollabActivity(activity: Activity, item: BaseItem, collaber: Collaber)

    fun gotoCollabPage(page: BasePageInterface, item: BaseItem, collaber: Collaber)

    /**
     * Takes two separate Collaber values, user and collaber, together with the item; updateUrlLink
     * is true whenever a caller leaves it out.
     */
    fun gotoCollabMemberDetailActivity(
        basePage: BasePageInterface,
        user: Collaber,
        collaber: Collaber,
        item: BaseItem,
        editable: Boolean,
        updateUrlLink: Boolean = true
    )

    fun gotoCollabDetail(page: BasePageInterface, item: BaseItem, collaber: Collaber)
}
