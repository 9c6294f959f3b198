/*
 * Decides where the hosting activity's launch intent should go by running handlers in a fixed
 * order inside routeIntent. The order is login deep link, permission check, APK install, login
 * state, shortcut action, message, web URI, and finally copying files shared from other apps.
 * RouterManager's pending intent is recorded before the permission and login checks. It stays set
 * when routing stops at either of them and is cleared once they pass. A failed APK install is kept
 * in pendingAction and retried when onActivityResult receives request 222 with RESULT_OK.
 */
package com.cybezo.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.SystemPermissionHelper
import com.cybezo.base.baseutils.ThirdPartyRedirect
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.ext.framework.AppStateManager
import com.cybezo.login.UserLoginActivity
import com.cybezo.model.DataTypes.AutoLoginResponse
import com.cybezo.model.UpdateResponse
import com.cybezo.model.config.CybezoConfiguration
import com.cybezo.model.config.SettingProvider
import com.cybezo.model.json.JSON
import com.cybezo.model.message.Message
import com.cybezo.net.NetworkManager
import com.cybezo.proya.R
import com.cybezo.service.msg.MsgService
import com.cybezo.service.router.UriFrom
import com.cybezo.update.UpdateManager

class RouterFilterPresenter(pageInterface: BasePageInterface) : BaseEventPresenter(pageInterface) {
    /**
     * Copies shared stream files. Its callback in checkExternalUpload decides when the intent is
     * forwarded and this activity finishes.
     */
    private val externalUploadPresenter = PreExternalUploadPresenter(pageInterface)
    /**
     * Fragment tag used to see whether the loading dialog is already showing, so repeated
     * copy-start callbacks do not stack dialogs.
     */
    private val loadingTag = "loading"
    /**
     * Defaults to a no-op. It is replaced only when the first APK install attempt returns false.
     */
    private var pendingAction: () -> Unit = {}

    /**
     * Read from the activity on every access, so after setIntent in onNewIntent the handlers see
     * the newest intent.
     */
    val intent: Intent
        get() = pageInterface.baseActivity.intent

    private fun redirectAndFinish(intent: Intent?) {
        CybezoRedirector.handleExternalIntent(pageInterface, intent)
        finishWithoutTransition()
    }

    private fun handleLoginDeepLink(): Boolean {
        val data = intent.data
        // The scheme must equal ENTERPRISE_INFO plus "login". The "loginInfo" query parameter is
        // parsed as JSON into AutoLoginResponse and passed to splash under "third_login_response".
        if (data != null && data.scheme == CybezoConfiguration.ENTERPRISE_INFO + "login") {
            val info = JSON.parseObject(data.getQueryParameter("loginInfo"), AutoLoginResponse::class.java)
            CybezoRedirector.openSplashWithBundle(context2, Bundle().apply {
                putSerializable("third_login_response", info)
            })
            return true
        }
        return false
    }

    private fun handleShortcut(): Boolean {
        val action: String? = intent.action
        // Only the three listed shortcut actions produce a bundle. Any other action yields null,
        // so the method returns false and routing continues.
        if (!TextUtils.isEmpty(action)) {
            val bundle: Bundle? = if (action != null) when (action) {
                "com.cybezo.proya.shortcut.recent_use", "com.cybezo.proya.shortcut.offline", "com.cybezo.proya.shortcut.common_use" -> Bundle().apply {
                    putString("JUMP_ACTION", action)
                }
                else -> null
            } else null
            if (bundle != null) {
                CybezoRedirector.openMainActivityWithBundle(context2, bundle)
                return true
            }
        }
        return false
    }

    private fun handleApkUpdate(): Boolean {
        intent.let {
            if (it.hasExtra("apk_update")) {
                // A failed cast or deserialization is caught and treated as no update, letting
                // routing fall through to the login check.
                val response = try {
                    it.getSerializableExtra("apk_update") as UpdateResponse?
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (response != null) {
                    // If installApk returns false, the same install call is stored for
                    // onActivityResult. True is returned either way once a response exists.
                    if (!ThirdPartyRedirect.installApk(pageInterface.baseActivity, UpdateManager.getApkPath(context2, response))) {
                        pendingAction = {
                            ThirdPartyRedirect.installApk(pageInterface.baseActivity, UpdateManager.getApkPath(context2, response))
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun redirectToLoginIfNeeded(): Boolean {
        // Routing continues only when logged in and either keep-login is on or the main activity
        // is running. For example, logged in with keep-login off and no main activity, it
        // redirects and returns true.
        val keepLogin = NetworkManager.isLoggedIn() &&
                (SettingProvider.isKeepLoginInState() || AppStateManager.isMainActivityRunning())
        if (!keepLogin) {
            redirectToLogin()
            return true
        }
        return false
    }

    private fun handleMessage(): Boolean {
        // Any exception, such as a failed cast of the "message" extra or of the navigation result,
        // is swallowed. The method also returns false when openMessage declines, so routing moves
        // on.
        try {
            val intent: Intent = intent
            if (intent.hasExtra("message")) {
                val message = intent.getSerializableExtra("message") as Message
                val msgService = ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation() as MsgService
                if (msgService.openMessage(pageInterface.baseActivity, message)) {
                    return true
                }
            }
        } catch (ignore: Exception) {
        }
        return false
    }

    private fun checkExternalUpload() {
        val callback = object : PreExternalUploadPresenter.PreExternalUploadCallback {
            override fun onCancelled() {}

            // Removing EXTRA_STREAM means the forwarded intent carries no shared files after a
            // failed copy.
            override fun onFailed() {
                val intent = intent
                intent?.removeExtra(Intent.EXTRA_STREAM)
                redirectAndFinish(intent)
            }

            override fun onCopyStart(uri: Uri) {
                // The dialog is built and shown only if no dialog under loadingTag is present.
                // Cancelling it stops the copy, strips the stream and forwards the intent.
                if (!LoadingBuilder.isShown(pageInterface.supportFragmentManager, loadingTag)) {
                    runWhenStarted {
                        LoadingBuilder.builder()
                                .setContent(getString2(R.string.loading))
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(false)
                                .setCancelListener { dialog ->
                                    dialog.dismiss()
                                    externalUploadPresenter?.cancelCopyTask()
                                    intent?.removeExtra(Intent.EXTRA_STREAM)
                                    redirectAndFinish(intent)
                                }
                                .build()
                                .show(pageInterface.supportFragmentManager)
                    }
                }
            }

            override fun onFilesCopied(uploadItems: ArrayList<Uri>) {
                // Replaces the original stream extra with the copied URIs before the intent is
                // forwarded.
                with(intent) {
                    this?.putExtra(Intent.EXTRA_STREAM, uploadItems)
                }
                redirectAndFinish(intent)
            }
        }

        if (!externalUploadPresenter.startCopyFromIntent(intent, callback)) {
            redirectAndFinish(intent)
        }
    }

    private fun redirectToLogin() {
        // When UserLoginActivity is already on top, login is opened directly; otherwise the flow
        // goes through splash.
        val isUserLoginFront = AppStateManager.isTopActivityOf(context2, UserLoginActivity::class.java)
        if (isUserLoginFront) {
            CybezoRedirector.openLoginFromContext(context2)
        } else {
            CybezoRedirector.openSplash(context2)
        }
    }

    /**
     * 执行路由转发、打开SplashActivity检查登录状态.或者打开相关页面
     *
     * @return 是否已经转发
     */
    fun routeIntent(): Boolean {
        if (handleLoginDeepLink()) return true
        // Set before the checks that can stop routing, and only cleared after the APK or login
        // step has passed.
        RouterManager.setPendingIntent(intent)

        //权限
        if (!SystemPermissionHelper.isGrantedRequiredPermission(context2, *SystemPermissionHelper.requestKey)) {
            // With a required permission missing, splash opens and false is returned while the
            // pending intent stays set.
            CybezoRedirector.openSplash(context2)
            return false
        }
        if (handleApkUpdate()) {
            RouterManager.setPendingIntent(null)
            return true
        }
        // Returns false even though a login or splash screen was opened, and the pending intent
        // remains recorded.
        if (redirectToLoginIfNeeded()) return false
        RouterManager.setPendingIntent(null)
        if (handleShortcut()) return true
        if (handleMessage()) return true
        // Web URIs from the intent data are tagged with the wap origin.
        if (RouterManager.handleWapUri(pageInterface.baseActivity, intent.data, UriFrom.wap)) return true

        //最后查看是否是从其他App分享过来的文件源
        checkExternalUpload()
        // Also false when checkExternalUpload will forward the intent later from its callback.
        return false
    }


    private fun finishWithoutTransition() {
        pageInterface.baseActivity.supportFinishAfterTransition()
        // Passing 0 for both animations suppresses the transition when this activity closes.
        pageInterface.baseActivity.overridePendingTransition(0, 0)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Request 222 is the only code acted on, and the result is still passed to the base
        // presenter.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            pendingAction()
        }
        return super.onActivityResult(requestCode, resultCode, data)
    }

}
