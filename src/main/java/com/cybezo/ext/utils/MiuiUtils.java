/*
 * Opens a vendor permission-editor screen for one package on devices whose Build.MANUFACTURER
 * passes isMiui. It returns false when the device does not match or no activity resolves the
 * intent, so a caller can fall back to another settings page.
 */
package com.cybezo.ext.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MiuiUtils {

    private static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * MIUI 的应用权限设置页与系统不同，能打开时返回 true
     */
    public static boolean tryOpenAppSettings(Context context, String pkgName, int callbackCode) {
        if (!isMiui()) {
            return false;
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", pkgName);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        // A callbackCode of -1 means no result is wanted. A context that is not an Activity cannot
        // start for a result and has no task of its own, so it gets FLAG_ACTIVITY_NEW_TASK.
        if (callbackCode != -1 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, callbackCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }
}
