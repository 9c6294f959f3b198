/*
 * Decodes a barcode from an image file with a multi-format reader set to try harder. The image is
 * first downsampled so neither side exceeds 1024 pixels. It tries a hybrid binarizer and then a
 * global-histogram binarizer before giving up. The bitmap from the most recent call is kept so a()
 * can return it.
 */
package com.google.zxing.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 识别图片文件中的条码
 */
public class BitmapDecoder {
    private static final int MAX_SIZE = 1024;

    private final MultiFormatReader reader = new MultiFormatReader();
    private Bitmap bitmap;

    public BitmapDecoder(Context context) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * 识别 path 处的图片，没有条码时返回 null
     */
    public Result a(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, so the size
        // is known before any pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit. Example: 4000x3000 tries 1 (4000), 2
        // (2000), then 4, giving 1000x750.
        while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable or missing file yields a null bitmap; the field is then null too, so a()
        // also returns null after a failed load.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // The hybrid binarizer is tried first; if nothing is found, the same luminance source is
        // binarized globally, which can succeed on images where the local thresholds fail.
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (NotFoundException e2) {
                return null;
            }
        } finally {
            // decodeWithState keeps reader state between calls, so resetting in finally clears it
            // after success and failure alike.
            reader.reset();
        }
    }

    /**
     * 上次识别的图片
     */
    public Bitmap a() {
        // Returns the downsampled bitmap from the last call to a(String), or null if no call has
        // been made or the last file could not be decoded.
        return bitmap;
    }
}
