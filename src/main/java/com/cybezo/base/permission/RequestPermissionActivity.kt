/*
 * Requests the runtime permissions passed in the EXTRA_PERMISSIONS string array. The activity
 * finishes with RESULT_OK once none of them is denied. onCreate copies the extra into
 * pendingPermissions and makes a forced first request. Each later pass re-runs
 * requestMissingPermissions on the same list, whether it comes back from the system prompt through
 * onRequestPermissionsResult or from app settings through onActivityResult. On API 23 and above, a
 * non-forced pass asks again only for denied permissions that still allow a rationale. If none
 * remain, a dialog offers app settings, and declining it finishes the activity with the default
 * canceled result.
 */
package com.cybezo.base.permission

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.cybezo.base.R
import com.cybezo.base.baseutils.ThirdPartyRedirect
import com.cybezo.base.dialog.base.DialogBuilder
import com.cybezo.base.dialog.base.DialogContent
import com.cybezo.base.framework.BaseActivity

class RequestPermissionActivity : BaseActivity() {
    companion object {
        const val EXTRA_PERMISSIONS = "permission"

        const val E_REQ_CODE_DEF = 111

        const val E_REQ_CODE_SETTING = 111
    }

    public override fun getPageName(): String {
        return RequestPermissionActivity::class.java.simpleName
    }

    /**
     * Holds the whole requested list, not just the last batch asked. Every pass re-filters it, so
     * permissions granted in the meantime simply drop out.
     */
    private val pendingPermissions = mutableListOf<String>()

    fun requestPermissions(permissions: List<String>) {
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), E_REQ_CODE_DEF)
    }

    fun requestMissingPermissions(permissions: List<String>, force: Boolean = false) {
        // Example: with [CAMERA, LOCATION] requested and CAMERA already granted, only [LOCATION]
        // remains missing.
        var missingPermissions = permissions.filter { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_DENIED }
        if (missingPermissions.isEmpty()) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        // After a denial with "don't ask again", shouldShowRequestPermissionRationale returns
        // false. That permission is dropped here, and an empty list leads to jumpSetting instead
        // of another prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !force) {
            missingPermissions = missingPermissions.filter {
                shouldShowRequestPermissionRationale(it)
            }
        }

        if (missingPermissions.isNotEmpty()) {
            requestPermissions(missingPermissions)
        } else {
            jumpSetting()
        }
    }

    /**
     * The positive button opens the app details screen under E_REQ_CODE_SETTING. The other button
     * finishes without calling setResult, which leaves the activity's default canceled result.
     */
    fun jumpSetting() {
        DialogBuilder.builder().setOkText(asBaseActivity().getString(R.string.setting)).setCancelText(asBaseActivity().getString(R.string.know)).setCancelAble(false)
                .setActionButtonClick(object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        //跳转至应用详情
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            ThirdPartyRedirect.openAppSettings(asBaseActivity(), packageName, E_REQ_CODE_SETTING)
                        } else {
                            finish()
                        }
                        di.dismiss()
                    }
                })
                .setContentHolder(DialogContent.TextTips(asBaseActivity())
                        .setText(asBaseActivity().getString(R.string.tip_permission_request_normal, asBaseActivity().getString(R.string.app_name))))
                .build().show(supportFragmentManager, "dialog_request_permissions")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from settings the list is rechecked without force. If everything is granted
        // the result is RESULT_OK; otherwise the pass either prompts again or shows the settings
        // dialog again.
        if (requestCode == E_REQ_CODE_SETTING) {
            requestMissingPermissions(pendingPermissions)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions =
                intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        // A missing or empty extra means there is nothing to ask for, so it counts as success.
        if (permissions == null || permissions.isEmpty()) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        pendingPermissions.clear()
        pendingPermissions.addAll(permissions)
        // force is true because shouldShowRequestPermissionRationale is also false for a
        // permission never asked yet. Without it, the first pass would go straight to the settings
        // dialog.
        requestMissingPermissions(pendingPermissions,true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is not read; the next pass re-queries each permission's current state
        // instead.
        if (requestCode == E_REQ_CODE_DEF) {
            //判断是申请成功，否则 提示用户申请权限
            requestMissingPermissions(pendingPermissions)
        }

    }
}
