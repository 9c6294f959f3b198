/*
 * Bitmap helpers that read EXIF orientation, load and scale an asset image, turn or mirror a
 * bitmap with a Matrix, and decode a center-cropped thumbnail. loadScaledBitmap chains asset
 * decoding, rotateByOrientation and scaling. rotateByOrientation recycles its input once a new
 * bitmap exists, so callers must drop the old reference. Any failure is printed and gives null or
 * 0 rather than an exception.
 */
package com.cybezo.ext.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.InputStream;

public class ImageUtil {
    /**
     * Synchronized on the class, so calls run one at a time. A missing tag gives
     * ORIENTATION_NORMAL; any exception gives 0.
     */
    public synchronized static int getExifOrientation(String filepath) {
        try {
            android.media.ExifInterface e = new android.media.ExifInterface(filepath);
            return e.getAttributeInt(ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Decodes the asset and always turns it 90 degrees before scaling. Height keeps the turned
     * aspect ratio: 400x300 turns to 300x400, and destWidth 150 gives 150x200. Any Throwable gives
     * null.
     */
    public static Bitmap loadScaledBitmap(Context context, int destWidth, String path) {
        Bitmap resultBitmap = null;
        try {
            InputStream is = context.getAssets().open(path);
            Bitmap tmpBitmap = BitmapFactory.decodeStream(is);
            Bitmap rotatedBitmap = rotateByOrientation(tmpBitmap, ExifInterface.ORIENTATION_ROTATE_90);
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(rotatedBitmap, destWidth,
                    (int) (rotatedBitmap.getHeight() * (double) ((float) destWidth / rotatedBitmap.getWidth())), true);
            tmpBitmap.recycle();
            resultBitmap = scaleBitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return resultBitmap;
    }

    /**
     * NORMAL and unknown values return the same bitmap unchanged. Flips are a rotation followed by
     * a horizontal mirror: FLIP_VERTICAL is 180 degrees then mirrored.
     */
    public static Bitmap rotateByOrientation(Bitmap oldBitmap, int orientation) {
        if(orientation == ExifInterface.ORIENTATION_NORMAL){
            return oldBitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return oldBitmap;
        }
        try {
            Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
            // createBitmap can return its input when the matrix changes nothing, so recycling then
            // would destroy the result.
            if (newBitmap != oldBitmap) {
                oldBitmap.recycle();
            }
            return newBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeThumbnail(String sourceFilePath,int targetWidth,int targetHeight){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight only, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFilePath, opts);
        opts.inJustDecodeBounds = false;
        // Sample size is the smaller of the two ratios, floored at 1. 4000x3000 to 200x200 gives
        // min(20, 15) = 15, which the decoder may round down to a power of two. A zero target size
        // throws on division.
        int scalWidth = opts.outHeight / targetHeight;
        int scalHeight = opts.outWidth / targetWidth;
        int scal = scalHeight < scalWidth ? scalHeight : scalWidth;
        opts.inSampleSize = scal > 0 ? scal : 1;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(sourceFilePath, opts);
        // Center-crops to exactly the target size and recycles the intermediate decoded bitmap.
        Bitmap outBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, targetWidth, targetHeight,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return outBitmap;
    }

    /**
     * Null-safe and idempotent, so it may be called on already recycled bitmaps.
     */
    public static void recycleBitmap(Bitmap sourceBitmap){
        if(sourceBitmap != null && !sourceBitmap.isRecycled()){
            sourceBitmap.recycle();
        }
    }
}
