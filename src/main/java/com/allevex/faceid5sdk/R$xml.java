/*
 * Holds int constants that identify two XML resources by Android resource ID.
 */
package com.allevex.faceid5sdk;

public final class R$xml {
  public static final int cytalin_camera_camera_preferences = 2131886082;
  public static final int preferences = 2131886083;
}
