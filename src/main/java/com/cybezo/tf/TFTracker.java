/*
 * Feeds camera frames to a TFScanner and turns what it finds into tracker points. detectPoints
 * scans a given frame directly. createWorker hands the scanner and a converted camera frame to a
 * SquareFindWorker, so setCameraView must run first. reset also closes the scanner.
 */
package com.cybezo.tf;

import android.content.Context;

import com.cybezo.cv.model.Pair;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.tracker.AbsTracker;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;
import com.cybezo.opencv.OpenCvCameraView;
import com.cybezo.opencv.OpenCvUtils;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class TFTracker extends AbsTracker {
    private final TFScanner scanner;

    private OpenCvCameraView cameraView;

    public TFTracker(Context context) {
        super(context);
        scanner = new TFScanner(context);
    }

    @Override
    public PointInfo detectPoints(Mat frame) {
        // The pair's first element holds the detected points as a raw list. A null or empty list
        // yields a null result rather than an empty PointInfo.
        Pair pair = scanner.scan(frame);
        List<PointD> pointDS = new ArrayList<>();
        if (pair.first != null && !((List) pair.first).isEmpty())
            pointDS.addAll(OpenCvUtils.toPointDList((List) pair.first));
        return pointDS.isEmpty() ? null : new PointInfo(pointDS);
    }

    @Override
    public SquareFindWorker createWorker(SquareFindWorker.CallBack callBack, int version) {
        // cameraView starts null, so this throws if setCameraView has not been called yet.
        Mat frame = cameraView.getConvertedFrame(false);
        return new SquareFindWorker(scanner, frame, callBack, version);
    }

    @Override
    public void reset() {
        super.reset();
        scanner.close();
    }

    public void setCameraView(AbsCameraView cameraView) {
        // The view must be an OpenCvCameraView, or this cast throws.
        this.cameraView = (OpenCvCameraView) cameraView;
    }

    public boolean isReady() {
        return scanner.isEnabled();
    }
}
