/*
 * Provides the common base for point trackers. A subclass supplies a frame worker and a detector
 * that returns points from an OpenCV Mat. The shared createScanInfo turns those points, or the
 * whole picture when there are none, into a ScanInfo. That ScanInfo carries the points rescaled by
 * a factor derived from the view's picture and preview sizes, the display rotation and a fresh
 * image file path.
 */
package com.cybezo.cv.tracker;

import android.content.Context;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.cv.tools.ImageUtils;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;
import com.cybezo.opencv.OpenCvUtils;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Size;

public abstract class AbsTracker {
    protected final Context context;

    public AbsTracker(Context context) {
        this.context = context;
    }

    public abstract SquareFindWorker createWorker(SquareFindWorker.CallBack callBack, int frameRate);

    public abstract PointInfo detectPoints(Mat mat);

    public void reset() {
    }

    public ScanInfo createScanInfo(AbsCameraView view, PointInfo pointInfo, boolean isClear) {
        SizeD previewSize = view.getPreviewSize();
        SizeD pictureSize = view.getPictureSize();
        int rotate = ImageUtils.getDisplayRotation(context);
        Size desSize = new Size();
        // With isClear the points keep their coordinates (rate 1). Otherwise every coordinate is
        // multiplied by the factor OpenCvUtils.fitInside returns for the picture size measured
        // against the preview size.
        double rate = isClear ? 1 : OpenCvUtils.fitInside(new Size(pictureSize.width, pictureSize.height), new Size(previewSize.width, previewSize.height), desSize);
        List<PointD> pointDList = new ArrayList<>();
        PointInfo info;
        // With no detection the quad is the full picture, in the order top-left, top-right,
        // bottom-right, bottom-left; for a 4000x3000 picture that is (0,0), (4000,0), (4000,3000),
        // (0,3000).
        if (pointInfo == null) {
            pointDList.add(new PointD(0, 0));
            pointDList.add(new PointD(pictureSize.width, 0));
            pointDList.add(new PointD(pictureSize.width, pictureSize.height));
            pointDList.add(new PointD(0, pictureSize.height));
            info = new PointInfo(pointDList);
        } else {
            for (PointD point : pointInfo.getPoints()) {
                pointDList.add(new PointD(point.x * rate, point.y * rate));
            }
            // The detection timestamp is carried over; the full-picture branch builds its
            // PointInfo without one.
            info = new PointInfo(pointDList, pointInfo.getTimestamp());
        }
        String filePath = FileUtils.newImageFilePath(context);
        // The picture width and height are truncated to int.
        return new ScanInfo(filePath, info, rotate, (int) pictureSize.width, (int) pictureSize.height);
    }
}
