/*
 * Reads a photo's EXIF orientation tag and turns it into a rotation of 0, 90, 180 or 270 degrees.
 */
package com.cybezo.decoder.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class DocPreviewUtils {

    /**
     * 读取图片 EXIF 中的旋转角度（0/90/180/270）
     */
    public static int getExifRotation(String filePath) {
        try {
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped. Normal, mirrored or missing orientations
            // give 0, and so does an unreadable file.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
