/*
 * Holds the scan library's static settings. init must run before the scan screens read cachePath,
 * debugDir, maxPageCount or resReplacement, and it also loads OpenCV; configure only toggles
 * Debug.
 */
package com.cybezo.cv;

import android.content.Context;

import com.cybezo.cv.tools.Debug;

import org.opencv.android.OpenCVLoader;

import java.io.File;

/**
 * 文档扫描库的入口：配置与初始化
 */
public class DocumentScan {
    // 图片与生成的 pdf 的根目录
    public static String cachePath;
    public static String debugDir;
    /**
     * Stays Integer.MAX_VALUE, meaning no page limit, until init sets it.
     */
    public static int maxPageCount = Integer.MAX_VALUE;
    public static ResReplacement resReplacement;

    public static void configure(boolean debug) {
        Debug.setEnabled(debug);
    }

    public static void init(Context context, String cachePath, int maxPageCount, ResReplacement resReplacement) {
        DocumentScan.cachePath = cachePath;
        // debugDir is a "debug" subfolder of cachePath.
        DocumentScan.debugDir = cachePath + File.separator + "debug";
        DocumentScan.maxPageCount = maxPageCount;
        DocumentScan.resReplacement = resReplacement;
        OpenCVLoader.initDebug();
    }
}
