/*
 * Hosts RouterFilterPresenter for shortcut launches. After creation and on each new intent it
 * routes the current intent, clears the pending intent and plays the exit animation. It then
 * finishes itself 250 ms later.
 */
package com.cybezo.router

import android.content.Intent
import android.os.Bundle
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseActivity
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class ShortcutRouterActivity : BaseActivity() {

    private var routerPresenter: RouterFilterPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        routerPresenter = RouterFilterPresenter(this)
    }

    override fun getPageName(): String {
        // Reports RouterActivity's simple name as this page's name.
        return RouterActivity::class.java.simpleName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the presenter can run its stored install retry on request 222.
        routerPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    @Instrumented
    override fun onNewIntent(intent: Intent) {
        VdsAgent.onNewIntent(this, intent)
        super.onNewIntent(intent)
        // Replacing the intent lets the presenter's intent getter read the newly delivered one.
        setIntent(intent)
        checkData()
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        checkData()
    }

    private fun checkData() {
        // routerPresenter is assigned in onCreate, which precedes onPostCreate and onNewIntent, so
        // the assertion holds.
        routerPresenter!!.routeIntent()
        // Clears the pending intent whatever routeIntent returned, including when routing stopped
        // at the permission or login step.
        RouterManager.setPendingIntent(null)
        CybezoAnimationUtils.playExitAnimation(this)
        postDelayed2({ finish() }, 250L)
    }
}
