/*
 * Builds the identity and version fields that HttpRequestManager adds to its API requests, from
 * the UserInfo stored by SDKPreference. buildQueryString returns them as a query string, which
 * HttpRequestManager.getRequest appends to GET URLs. buildParamMap returns the same fields as a
 * map, which HttpRequestManager.buildParams merges into form and multipart bodies.
 */
package com.cyvelix.internet;

import android.content.Context;
import android.text.TextUtils;

import com.cyvelix.init.UserInfo;
import com.cyvelix.init.VerifyPriorityType;
import com.cyvelix.utils.SDKPreference;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class HttpRequestParams
{
  /**
   * Empty or null values are left out. App id and device token are appended as stored, while
   * email, phone and name are URL-encoded, so for example a plus sign in an email is sent as %2B.
   * Because appid is the only field without a leading &, an empty app id makes the string start
   * with &.
   */
  public static String buildQueryString(Context context)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    UserInfo localUserInfo = SDKPreference.getUserInfo(context);
    if (!TextUtils.isEmpty(localUserInfo.getAppId()))
    {
      localStringBuilder.append("appid=");
      localStringBuilder.append(localUserInfo.getAppId());
    }
    if (!TextUtils.isEmpty(localUserInfo.getEmail()))
    {
      localStringBuilder.append("&email=");
      localStringBuilder.append(URLEncoder.encode(localUserInfo.getEmail()));
    }
    if (!TextUtils.isEmpty(localUserInfo.getDeviceToken()))
    {
      localStringBuilder.append("&device_token=");
      localStringBuilder.append(localUserInfo.getDeviceToken());
    }
    if (!TextUtils.isEmpty(localUserInfo.getPhone()))
    {
      localStringBuilder.append("&phone=");
      localStringBuilder.append(URLEncoder.encode(localUserInfo.getPhone()));
    }
    // version=3 and comment_version=2 are sent whatever the stored user.
    localStringBuilder.append("&version=3");
    localStringBuilder.append("&");
    localStringBuilder.append("comment_version");
    localStringBuilder.append("=2");
    if (!TextUtils.isEmpty(localUserInfo.getName()))
    {
      localStringBuilder.append("&name=");
      localStringBuilder.append(URLEncoder.encode(localUserInfo.getName()));
    }
    // priority_params is 2 only for VerifyPriorityTypePhone; a null or any other type gives 1.
    if ((localUserInfo.getVerifyPriorityType() != null) && (localUserInfo.getVerifyPriorityType() == VerifyPriorityType.VerifyPriorityTypePhone))
    {
      localStringBuilder.append("&");
      localStringBuilder.append("priority_params");
      localStringBuilder.append("=2");
    }
    else
    {
      localStringBuilder.append("&");
      localStringBuilder.append("priority_params");
      localStringBuilder.append("=1");
    }
    return localStringBuilder.toString();
  }
  
  /**
   * Holds the same fields and values as buildQueryString but unencoded, because FormBody and the
   * multipart parts take raw values. The TreeMap iterates its keys in alphabetical order.
   */
  public static Map<String, String> buildParamMap(Context context)
  {
    UserInfo localUserInfo = SDKPreference.getUserInfo(context);
    Map<String, String> localMap = new TreeMap<>();
    if (!TextUtils.isEmpty(localUserInfo.getAppId())) {
        localMap.put("appid", localUserInfo.getAppId());
    }
    if (!TextUtils.isEmpty(localUserInfo.getEmail())) {
        localMap.put("email", localUserInfo.getEmail());
    }
    if (!TextUtils.isEmpty(localUserInfo.getDeviceToken())) {
        localMap.put("device_token", localUserInfo.getDeviceToken());
    }
    if (!TextUtils.isEmpty(localUserInfo.getName())) {
        localMap.put("name", localUserInfo.getName());
    }
    if (!TextUtils.isEmpty(localUserInfo.getPhone())) {
        localMap.put("phone", localUserInfo.getPhone());
    }
    localMap.put("version", String.valueOf(3));
    localMap.put("comment_version", String.valueOf(2));
    // The null check reads the verifyPriorityType field while the comparison uses the getter. As
    // in buildQueryString, a null type gives 1.
    localMap.put("priority_params", (localUserInfo.verifyPriorityType != null) && (localUserInfo.getVerifyPriorityType() == VerifyPriorityType.VerifyPriorityTypePhone) ? String.valueOf(2) : String.valueOf(1));
    return localMap;
  }
}
