/*
 * Checks whether this app may install packages and returns the outcome to its caller as the
 * activity result. On creation the check runs at once: if installs are allowed, the activity
 * finishes with RESULT_OK. Otherwise a dialog appears. Its positive button opens the
 * install-packages settings screen under request code 222, and any other button finishes with
 * RESULT_CANCELED. Coming back from that screen runs the check again, so the cycle repeats until
 * the permission is granted or the user declines.
 */
package com.cybezo.base.permission

import android.annotation.TargetApi
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.cybezo.base.R
import com.cybezo.base.baseutils.ThirdPartyRedirect
import com.cybezo.base.dialog.base.DialogBuilder
import com.cybezo.base.dialog.base.DialogContent
import com.cybezo.base.framework.BaseActivity

class RequestInstallPackagesActivity : BaseActivity() {
    companion object {
        const val E_REQ_CODE_DEF = 222
    }

    public override fun getPageName(): String {
        return RequestInstallPackagesActivity::class.java.simpleName
    }

    /**
     * canRequestPackageInstalls exists only from API 26, which this annotation declares for the
     * method.
     */
    @TargetApi(26)
    private fun checkPermission() {
        if (packageManager.canRequestPackageInstalls()) {
            setResult(RESULT_OK)
            finish()
            return
        }

        DialogBuilder.builder().setOkText(asBaseActivity().getString(R.string.setting)).setCancelText(asBaseActivity().getString(R.string.know)).setCancelAble(false)
                .setContentHolder(DialogContent.TextTips(this)
                        .setText(getString(R.string.tip_permission_request_install_package, getString(R.string.app_name))))
                .setActionButtonClick(DialogInterface.OnClickListener { di, i ->
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        // The activity stays open while settings is shown; the request code routes
                        // the return through onActivityResult, which re-runs this check.
                        ThirdPartyRedirect.toInstallPackagesSetting(this@RequestInstallPackagesActivity, this@RequestInstallPackagesActivity.packageName, E_REQ_CODE_DEF)
                    }
                    di.dismiss()
                    // The positive path must not finish here, or the settings result would arrive
                    // after the activity is gone.
                    if (i != DialogInterface.BUTTON_POSITIVE) {
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                })
                .build()
                .show(supportFragmentManager, "dialog_for_request_install_packages")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored because the permission itself is re-read from the package manager.
        if (requestCode == E_REQ_CODE_DEF) {
            checkPermission()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkPermission()
    }
}
