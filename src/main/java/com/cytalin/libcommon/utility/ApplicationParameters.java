package com.cytalin.libcommon.utility;

public class ApplicationParameters {
  /** option flags handed to the native session with every frame */
  public static int appendFrameOption = 0;
}
