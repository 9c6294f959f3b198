/*
 * Chooses between a TensorFlow and an OpenCV tracker. The constructor builds the TensorFlow one
 * only when the device passes the CPU test, and builds the OpenCV one always. getTracker decides
 * on each call which one to hand out. attachView gives both trackers the same camera view, and
 * release resets the TensorFlow tracker only.
 */
package com.cybezo.cv.tracker;

import android.content.Context;
import android.os.Build;

import com.cybezo.cv.tools.Debug;
import com.cybezo.opencv.OpenCvCameraView;
import com.cybezo.opencv.OpenCvTracker;
import com.cybezo.tf.TFTracker;

public class TrackerManager {
    private final TFTracker tfTracker;
    private final OpenCvTracker openCvTracker;
    private final Debug log = new Debug(TrackerManager.class.getSimpleName());

    public TrackerManager(Context context) {
        // the tensorflow tracker is only used on arm64 devices with at least four cores
        boolean diffCpuTest = false;

        // Build.SUPPORTED_ABIS needs API 21, so on older devices the test is skipped, diffCpuTest
        // stays false and only the OpenCV tracker exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            boolean ontainsArm64 = false;

            for (String abi : abis) {
                if (abi.equals("arm64-v8a")) {
                    ontainsArm64 = true;
                    break;
                }
            }

            boolean isArm64 = ontainsArm64;

            // The core count is taken once, at construction; a device reporting 3 cores fails the
            // test even when it is arm64.
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            boolean isQuadCore;

            if (availableProcessors >= 4) {
                isQuadCore = true;
            } else {
                isQuadCore = false;
            }

            diffCpuTest = isArm64 && isQuadCore;
        }

        tfTracker = diffCpuTest ? new TFTracker(context) : null;
        openCvTracker = new OpenCvTracker(context);
    }

    /**
     * The TensorFlow tracker is picked only while it exists and reports isReady; until then, or on
     * devices that failed the test, the OpenCV tracker is returned. A tracker fetched earlier may
     * therefore differ from what a later call returns.
     */
    public AbsTracker getTracker() {
        if (tfTracker != null && tfTracker.isReady()) {
            log.debug("当前使用 tensorflow tracker");
            return tfTracker;
        }
        log.debug("当前使用 opencv tracker");
        return openCvTracker;
    }

    public void attachView(OpenCvCameraView view) {
        if (tfTracker != null) {
            tfTracker.setCameraView(view);
        }
        if (openCvTracker != null) {
            openCvTracker.setCameraView(view);
        }

    }

    /**
     * Only the TensorFlow tracker is reset here; the OpenCV tracker is left as it is.
     */
    public void release() {
        if (tfTracker != null) {
            tfTracker.reset();
        }
    }
}
