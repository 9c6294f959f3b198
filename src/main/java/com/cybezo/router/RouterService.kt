/*
 * Routes scanned URIs through an ARouter service registered at
 * "/router/service/FileRouterService". Paths containing "/qr_login/" open WebPageLoadActivity for
 * result 10005, carrying the full URI. Other non-empty paths go to RouterManager.handleWapUri
 * tagged as a QR scan. A null or empty path returns false.
 */
package com.cybezo.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.login.WebPageLoadActivity
import com.cybezo.service.router.IRouterService
import com.cybezo.service.router.UriFrom

@Route(path = "/router/service/FileRouterService")
class RouterService : IRouterService {
    override fun init(context: Context) {
    }

    fun openUri(activity: Activity, uri: Uri?, uriFrom: UriFrom): Boolean {
        return RouterManager.handleWapUri(activity, uri, uriFrom)
    }

    override fun routeUri(activity: Activity, uri: Uri): Boolean {
        val path = uri.path
        // This early return also guards the non-null assertion on path below.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        //登录场景，先登录
        if (path!!.contains("/qr_login/")) {
            activity.startActivityForResult(Intent(activity, WebPageLoadActivity::class.java).apply {
                // The request code is sent both as an extra and as the result code, so the web
                // page can echo it.
                putExtra("request_code", 10005)
                putExtra("qr_login_url", uri.toString())
            }, 10005)
            CybezoAnimationUtils.playEnterAnimation(activity)
            return true
        }
        return openUri(activity, uri, UriFrom.qr_scan)
    }
}
