/*
 * Holds a package's manifest meta-data as trimmed strings in one static map and exposes typed
 * lookups over it. loadMetaData fills the map; until it runs, every string getter returns null and
 * each map-based flag returns false, while the legacy, default and experimental flags are fixed
 * constants.
 */
package com.cybezo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cybezo.ext.AppDebug;

import java.util.HashMap;

public class CustomizedInfo {
    public static String[] customers = {"fangcloud", "decathlon",  "trcloud", "zju", "zjnu"};
    /**
     * Shared by all getters; keys are meta-data names and values are their string forms.
     */
    private static HashMap<String, String> metaValues = new HashMap<String, String>();

    public static String getMetaValue(String key) {
        return metaValues.get(key);
    }

    /**
     * Calling it again, or for another package, adds to the map and overwrites only keys that
     * repeat. If the package is not found, the trace is printed and the map is left unchanged.
     */
    public static void loadMetaData(Context context, String packageName) {
        try {
            AppDebug.log("CustomizedInfo", "=================================>>>>>> init resource for package " + packageName);
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            for (String key : appInfo.metaData.keySet()) {
                // String.valueOf turns any meta-data type into text, so a boolean true becomes
                // "true" and matches the flag checks below; trim drops stray spaces.
                metaValues.put(key, String.valueOf(appInfo.metaData.get(key)).trim());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isHybridMode() {
        // Only the exact lowercase text true enables the mode; a missing key gives false.
        return "true".equals(metaValues.get("IS_HYBRID_MODE"));
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isDefaultEnabled() {
        return true;
    }


    public static String getLoginUrl() {
        return metaValues.get("LOGIN_URL");
    }

    public static String getBaseApiUrl() {
        return metaValues.get("BASE_API_URL");

    }

    public static boolean isExperimental() {
        return false;
    }

    public static String getCustomProductId() {

        return getMetaValue("X_CUSTOM_PRODUCT_ID");
    }

    public static String getLoginCustomProductId() {
        return getMetaValue("LOGIN_X_CUSTOM_PRODUCT_ID");
    }

    public static boolean isShareRemoveColleague() {
        return "true".equals(metaValues.get("SHARE_REMOVE_COLLEAGUE"));
    }

    public static String getWxAppId() {
        return getMetaValue("WX_APP_ID");
    }

    public static String getQqAppId() {
        return getMetaValue("QQ_APP_ID");
    }

    public static String getDingdingAppId() {
        return getMetaValue("DINGDING_APP_ID");
    }

    public static String getChannel() {
        return getMetaValue("CHANNEL");
    }
}
