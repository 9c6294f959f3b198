/*
 * Holds int constants that identify mipmap image resources, following the Android generated R
 * class pattern, so code can refer to backgrounds, face guides and buttons by constant.
 */
package com.allevex.faceid5sdk;

public final class R$mipmap {
  /**
   * IDs run consecutively from 2131492864 (0x7F0C0000), one per name in alphabetical order, and
   * each must match the packaged resource table, so changing one number breaks lookups.
   */
  public static final int cytalin_background_filter_landscape_tablet = 2131492864;
  public static final int cytalin_background_filter_portrait_phone = 2131492865;
  public static final int cytalin_background_filter_portrait_tablet = 2131492866;
  public static final int cytalin_chin = 2131492867;
  public static final int cytalin_chin_up = 2131492868;
  public static final int cytalin_close_icon = 2131492869;
  public static final int cytalin_detect_eye_location = 2131492870;
  public static final int cytalin_detect_frame = 2131492871;
  public static final int cytalin_detect_hint_left_corner = 2131492872;
  public static final int cytalin_detect_hint_right_corner = 2131492873;
  public static final int cytalin_homepage_bg_landscape_tablet = 2131492874;
  public static final int cytalin_homepage_bg_portrait_phone = 2131492875;
  public static final int cytalin_homepage_bg_portrait_tablet = 2131492876;
  public static final int cytalin_mouth_close = 2131492877;
  public static final int cytalin_mouth_open = 2131492878;
  public static final int cytalin_start_click = 2131492879;
  public static final int cytalin_start_normal = 2131492880;
}
