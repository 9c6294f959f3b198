/*
 * Compresses a whole NV21 frame to JPEG in memory.
 */
package com.cytalin.libcommon.utility;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
  /**
   * Compresses an NV21 camera frame to JPEG.
   */
  public static byte[] compressToJpeg(byte[] nv21, int width, int height, int quality) {
    // Null strides make YuvImage use the default row strides for NV21 of this width.
    YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // On failure only a warning is logged, and whatever bytes were written, possibly none, are
    // still returned.
    if (!yuv.compressToJpeg(new Rect(0, 0, width, height), quality, out)) {
      LogUtil.warn("ImageUtil", "compressToJpeg failed");
    }
    return out.toByteArray();
  }
}
