/*
 * Thin wrappers over android.util.Log, one per level, with fatal mapped to Log.wtf.
 */
package com.cytalin.libcommon.utility;

import android.util.Log;

public class LogUtil {
  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }

  public static void warn(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static void error(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void error(String tag, String msg, Throwable tr) {
    Log.e(tag, msg, tr);
  }

  public static void fatal(String tag, String msg) {
    Log.wtf(tag, msg);
  }
}
