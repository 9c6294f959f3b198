package com.cybezo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cybezo.proya";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "proyaNormal";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "3.10.1";
  public static final String BUILD_NUMBER = "1560846721400";
  public static final String BUILD_SIGN = "1f33804e9";
  public static final boolean DEVELOP_DEBUG = false;
  public static final boolean WXWORK_SHARE_ENABLE = false;
  public static final boolean QQ_SHARE_ENABLE = false;
  public static final boolean DINGDING_SHARE_ENABLE = false;
  public static final boolean WECHAT_SHARE_ENABLE = true;
  // Field from product flavor: proya
  public static final String FLAVOR_tier = "proya";
  // Field from product flavor: normal
  public static final String FLAVOR_minApi = "normal";
}
