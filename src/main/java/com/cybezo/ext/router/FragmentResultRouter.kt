/*
 * Builder that fills an ARouter Postcard for a path and then opens its target activity through the
 * Fragment, so the result comes back to that Fragment's onActivityResult. route creates it, the
 * with methods add extras or a transition and return the same builder, and navigation resolves and
 * starts the route.
 */
package com.cybezo.ext.router

import android.content.Intent
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

/**
 * 从 Fragment 打开路由页面并让结果回到该 Fragment 的 onActivityResult
 */
class FragmentResultRouter private constructor(private val fragment: Fragment, path: String) {

    private val postcard: Postcard = ARouter.getInstance().build(path)

    fun withSerializable(key: String, value: Serializable?): FragmentResultRouter {
        postcard.withSerializable(key, value)
        return this
    }

    fun withString(key: String, value: String?): FragmentResultRouter {
        postcard.withString(key, value)
        return this
    }

    fun withLong(key: String, value: Long): FragmentResultRouter {
        postcard.withLong(key, value)
        return this
    }

    fun withBoolean(key: String, value: Boolean): FragmentResultRouter {
        postcard.withBoolean(key, value)
        return this
    }

    fun withTransition(enterAnim: Int, exitAnim: Int): FragmentResultRouter {
        postcard.withTransition(enterAnim, exitAnim)
        return this
    }

    fun navigation(requestCode: Int) {
        // A fragment not attached to an activity makes the call do nothing.
        val activity = fragment.activity ?: return
        // completion fills the postcard's destination class from the route table, which the Intent
        // below needs.
        LogisticsCenter.completion(postcard)
        val intent = Intent(activity, postcard.destination)
        intent.putExtras(postcard.extras)
        fragment.startActivityForResult(intent, requestCode)
        // -1 in both fields means no transition was given, so the default animation stays.
        if (postcard.enterAnim != -1 || postcard.exitAnim != -1) {
            activity.overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
        }
    }

    companion object {
        fun route(fragment: Fragment, path: String): FragmentResultRouter = FragmentResultRouter(fragment, path)
    }
}
