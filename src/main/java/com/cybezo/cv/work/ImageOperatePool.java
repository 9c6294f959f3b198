/*
 * Produces the cropped and corrected image of a scan with OpenCV, writes it once and reuses the
 * file afterwards, and decodes it to a sampled bitmap. submit queues this work on one background
 * thread, so jobs run in order. It reports a 512-pixel thumbnail, or a failure, to the callback on
 * that same thread.
 */
package com.cybezo.cv.work;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cybezo.cv.model.ScanInfo;
import com.cybezo.opencv.OpenCvUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * 按选区裁剪、矫正并优化拍下的图片，结果写到 {@link ScanInfo#getImagePath()}
 */
public class ImageOperatePool {
    private static final int THUMBNAIL_SIZE = 512;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface LoadCallback {
        void onLoadFailed();

        void onLoaded(Bitmap bitmap);
    }

    public void submit(final ScanInfo info, final LoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String path = operate(info);
                // Without a callback the image is still generated; only the decoding is skipped.
                if (callback == null) {
                    return;
                }
                Bitmap bitmap = path == null ? null : decode(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
                if (bitmap == null) {
                    callback.onLoadFailed();
                } else {
                    callback.onLoaded(bitmap);
                }
            }
        });
    }

    /**
     * 生成处理后的图片（已生成则直接返回），失败返回 null
     */
    public static synchronized String operate(ScanInfo info) {
        // The class lock serializes all processing, from the pool and from workers alike. An
        // output file that already exists is returned without processing again.
        String path = info.getImagePath();
        if (new File(path).exists()) {
            return path;
        }
        Mat src = Imgcodecs.imread(info.getPath());
        // An unreadable source image yields null, which callers treat as failure.
        if (src.empty()) {
            return null;
        }
        Mat result = OpenCvUtils.correctImage(src, info);
        boolean written = Imgcodecs.imwrite(path, result);
        result.release();
        return written ? path : null;
    }

    public static Bitmap decode(String path, int targetWidth, int targetHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Two passes: the first reads only the dimensions, and the second decodes with the sample
        // size chosen from them.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = OpenCvUtils.inSampleSize(opts.outWidth, opts.outHeight, targetHeight, targetWidth);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }
}
