/*
 * Looks for a document's corners in one camera preview frame. It converts NV21 to RGBA, runs the
 * scanner and reports the points, or null, together with the frame's version so the caller can
 * drop stale results. The worker owns the frame and releases it.
 */
package com.cybezo.cv.work;

import com.cybezo.cv.Scanner;
import com.cybezo.cv.model.Pair;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.opencv.OpenCvUtils;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

/**
 * 在一帧预览数据（NV21）中寻找文档的四个角点
 */
public class SquareFindWorker implements Runnable {
    private final Scanner scanner;
    private final Mat frame;
    private final CallBack callBack;
    private final int version;

    public interface CallBack {
        /**
         * @param pointInfo 预览帧坐标中的四个角点，未找到为 null
         * @param version   帧的序号
         */
        void onSquareFound(PointInfo pointInfo, int version);
    }

    public SquareFindWorker(Scanner scanner, Mat frame, CallBack callBack, int version) {
        this.scanner = scanner;
        this.frame = frame;
        this.callBack = callBack;
        this.version = version;
    }

    @Override
    public void run() {
        PointInfo pointInfo = null;
        if (!frame.empty()) {
            Mat image = new Mat();
            Imgproc.cvtColor(frame, image, Imgproc.COLOR_YUV2RGBA_NV21);
            Pair<List<Point>, Mat> pair = scanner.scan(image);
            List<PointD> points = OpenCvUtils.toPointDList(pair.first);
            // An empty or missing result is reported as null, not as an empty PointInfo.
            if (points != null && !points.isEmpty()) {
                pointInfo = new PointInfo(points);
            }
            image.release();
        }
        // Released and reported on every path, including an empty frame or no corners found, so
        // the caller always hears back.
        frame.release();
        callBack.onSquareFound(pointInfo, version);
    }
}
