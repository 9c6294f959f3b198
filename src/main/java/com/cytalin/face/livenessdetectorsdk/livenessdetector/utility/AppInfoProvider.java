/*
 * Holds the host app's package name, version name and version code as a JSON string, built by init
 * and read by getAppInfo.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector.utility;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cytalin.libcommon.utility.LogUtil;

import org.json.JSONObject;

/**
 * The host app's identity, for the session metadata.
 */
public class AppInfoProvider {
    /**
     * Stays as an empty JSON object until init runs.
     */
    private static String appInfo = "{}";

    public static void init(Context context) {
        JSONObject info = new JSONObject();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("package_name", packageInfo.packageName);
            info.put("version_name", packageInfo.versionName);
            info.put("version_code", packageInfo.versionCode);
        } catch (Exception e) {
            LogUtil.warn("AppInfoProvider", e.getLocalizedMessage());
        }
        appInfo = info.toString();
    }

    public static String getAppInfo() {
        return appInfo;
    }
}
