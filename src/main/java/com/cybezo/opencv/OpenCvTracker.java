/*
 * Adapts OpenCVScanner to the AbsTracker interface. detectPoints scans a Mat and wraps the corners
 * as PointInfo. createWorker pairs the scanner with a raw frame copied from the camera view, so
 * setCameraView must be called with an OpenCvCameraView first.
 */
package com.cybezo.opencv;

import android.content.Context;

import com.cybezo.cv.model.Pair;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.tracker.AbsTracker;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public class OpenCvTracker extends AbsTracker {

    private OpenCVScanner scanner = new OpenCVScanner();
    private OpenCvCameraView cameraView;

    public OpenCvTracker(Context context) {
        super(context);
    }

    @Override
    public PointInfo detectPoints(Mat image) {
        Pair<List<Point>, Mat> pair = scanner.scan(image);
        List<PointD> pointDs = OpenCvUtils.toPointDList(pair.first);
        // Returns null when the scan found no corners.
        if (pointDs != null && !pointDs.isEmpty())
            return new PointInfo(pointDs);
        return null;
    }

    @Override
    public SquareFindWorker createWorker(SquareFindWorker.CallBack callBack, int loopTimes) {
        // Takes the unconverted YUV copy, which is an empty Mat if the camera has no frame yet.
        Mat mat = cameraView.getConvertedFrame(false);
        return new SquareFindWorker(scanner,
                mat,
                callBack,
                loopTimes);
    }

    public void setCameraView(AbsCameraView cameraView) {
        // Any other AbsCameraView subtype throws ClassCastException here.
        this.cameraView = (OpenCvCameraView) cameraView;
    }
}
