/*
 * Builds a JSON string that describes the SDK from three fixed values: an identifier, a version
 * name and a version code. Each value comes from its own getter.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector.util;

import com.cytalin.libcommon.utility.LogUtil;

import org.json.JSONObject;

public class DeviceInfoUtil {
  private static String TAG = "CytalinDeviceInfoUtil";

  public static String getDeviceInfo() {
    JSONObject param = new JSONObject();
    // If a put fails, the error is logged and the keys already added are still returned.
    try {
      param.put("identifier", getIdentifier());
      param.put("version_name", getVersionName());
      param.put("version_code", getVersionCode());
    } catch (Exception e) {
      LogUtil.error(TAG, e.getLocalizedMessage());
    }
    return param.toString();
  }

  public static String getIdentifier() {
    return "com.cytalin.face.livenessdetectorsdk";
  }

  public static String getVersionName() {
    return "1.10.e";
  }

  public static int getVersionCode() {
    return 1;
  }
}
