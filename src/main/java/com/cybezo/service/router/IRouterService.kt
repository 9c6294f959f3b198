/*
 * Declares one call that hands a Uri to routing from an Activity and returns a Boolean.
 */
package com.cybezo.service.router

import android.app.Activity
import android.net.Uri

import com.alibaba.android.arouter.facade.template.IProvider

interface IRouterService : IProvider {
    companion object

    fun routeUri(activity: Activity, uri: Uri): Boolean
}
