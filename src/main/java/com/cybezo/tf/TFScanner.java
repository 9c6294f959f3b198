/*
 * Finds the four corners of a document in a camera frame by running a HED edge-detection
 * TensorFlow model and fitting a quadrilateral to its edge map. scan calls detect, which borrows a
 * session from the shared TFSessionCreator, resizes the frame to 256x256, normalizes it, runs the
 * model, thresholds the output and hands the binary map to findCorners. findCorners extracts Hough
 * segments, intersects pairs of them into candidate corners, merges nearby candidates and keeps
 * the largest-area set of four that passes the quad tests. detect then scales the corners back to
 * the input resolution, and scan times the early runs and may switch the scanner off if inference
 * is too slow.
 */
package com.cybezo.tf;

import android.content.Context;

import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.Scanner;
import com.cybezo.cv.model.Pair;
import com.cybezo.cv.tools.Debug;
import com.cybezo.opencv.OpenCvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint3f;
import org.opencv.core.Point;
import org.opencv.core.Point3;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class TFScanner extends Scanner {

    private static final String TAG = "TFScanner";

    private Context context;
    /**
     * Set at the start of each detect call; it also names the per-run folder that debug images are
     * written to.
     */
    private long startTime;
    /**
     * Numeric prefix for debug image file names, reset to 0 in detect so the saved files sort in
     * pipeline order.
     */
    private int stepCounter = 1;
    private Debug debug = new Debug(TAG);
    private boolean saveDebugImages = false;
    /**
     * Selects the VGG graph and mean-subtraction normalization instead of scaling to 0..1; it is
     * passed to the session creator so the loaded graph matches the normalization.
     */
    private boolean useVgg = false;
    /**
     * When true, candidate quads are screened by convexity and corner cosines instead of by
     * isQuad.
     */
    private boolean useFastCorners = false;
    /**
     * VGG-mode means, subtracted from the first, second and third channel of each pixel
     * respectively.
     */
    private float meanR = 123.68f, meanG = 116.78f, meanB = 103.94f;
    private boolean enabled = true;
    private int slowCount = 0;
    /**
     * Starts at -2 so the first two scans are not timed; scans made while it is 0 through 4 are
     * timed (five runs), and once it reaches 5 timing stops.
     */
    private int warmUpCount = -2;
    private final TFSessionCreator sessionCreator;

    public TFScanner(Context context) {
        this.context = context;
        // Requests two sessions, so up to two detect calls can run at once.
        sessionCreator = new TFSessionCreator(context, useVgg, 2);
        // without a loaded model the scanner stays off and the OpenCV tracker is used
        enabled = sessionCreator.hasSession();
    }

    /**
     * Line segment between two image points; Corner keeps the segments that meet at it.
     */
    static class Segment {
        Point start;
        Point end;

        public Segment() {
        }

        public Segment(Point start, Point end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Segment extended across the whole image, built by makeRefLine.
     */
    static class RefLine extends Segment {
    }

    /**
     * Candidate document corner: an intersection point plus the segments that produced it, which
     * isQuad uses to check edge directions.
     */
    static class Corner {
        Point point;
        List<Segment> segments;
    }

    static double distance(Point point1, Point point2) {
        double xLen = (point1.x - point2.x);
        double yLen = (point1.y - point2.y);
        return Math.sqrt(xLen * xLen + yLen * yLen);
    }

    /**
     * Cosine of the angle at p2 between the vectors p2->p and p2->p1; the 1e-10 term keeps the
     * denominator above zero when a vector has zero length. Example: p=(1,0), p1=(0,1), p2=(0,0)
     * gives 0, a right angle.
     */
    static double cosAngle(Point p, Point p1, Point p2) {
        double dx1 = p.x - p2.x;
        double dy1 = p.y - p2.y;
        double dx2 = p1.x - p2.x;
        double dy2 = p1.y - p2.y;
        return (dx1 * dx2 + dy1 * dy2)
                / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    /**
     * Segment direction in whole degrees 0..359: atan2 yields -180..180, the cast truncates toward
     * zero, and adding 360 then taking the remainder maps e.g. -90 to 270.
     */
    static int segmentAngle(Segment segment) {
        double deltaY = segment.end.y - segment.start.y;
        double deltaX = segment.end.x - segment.start.x;
        int angle = (int) (Math.atan2(deltaY, deltaX) * 180 / Math.PI);
        angle = (angle + 360) % 360;
        assert (angle >= 0);
        assert (angle <= 360);
        return angle;
    }

    /**
     * Extends a segment to a line across the image. Vertical segments run from y=0 to height and
     * horizontal ones from x=0 to width. Any other segment runs from its y-intercept b at x=0 to
     * the x where it reaches y=height. Example: (0,10)-(10,20) has slope 1 and b=10, so with
     * height 256 the end is (246,256).
     */
    static RefLine makeRefLine(Segment segment, int width, int height) {
        RefLine refLine = new RefLine();
        if (segment.start.x == segment.end.x) {
            refLine.start = new Point();
            refLine.start.x = segment.start.x;
            refLine.start.y = 0;
            refLine.end = new Point();
            refLine.end.x = segment.end.x;
            refLine.end.y = height;
        } else if (segment.start.y == segment.end.y) {
            refLine.start = new Point();
            refLine.start.x = 0;
            refLine.start.y = segment.start.y;
            refLine.end = new Point();
            refLine.end.x = width;
            refLine.end.y = segment.end.y;
        } else {
            double slope = (segment.start.y - segment.end.y)
                    / (segment.start.x - segment.end.x);
            double b = (segment.start.x * segment.end.y - segment.end.x
                    * segment.start.y) / (segment.start.x - segment.end.x);
            refLine.start = new Point();
            refLine.start.x = 0;
            refLine.start.y = b;
            refLine.end = new Point();
            refLine.end.x = (height - b) / slope;
            refLine.end.y = height;
        }
        return refLine;
    }

    /**
     * Orders corners by x alone; ties compare equal and are settled later by the y sort in
     * orderCorners.
     */
    private static Comparator<Corner> cornerXComparator = new Comparator<Corner>() {
        public int compare(Corner c1, Corner c2) {
            if (c1.point.x < c2.point.x)
                return -1;
            else if (c1.point.x == c2.point.x)
                return 0;
            else
                return 1;
        }
    };

    private static Comparator<Point> pointXComparator = new Comparator<Point>() {
        public int compare(Point p1, Point p2) {
            if (p1.x < p2.x)
                return -1;
            else if (p1.x == p2.x)
                return 0;
            else
                return 1;
        }
    };

    private static Comparator<Corner> cornerYComparator = new Comparator<Corner>() {
        public int compare(Corner c1, Corner c2) {
            if (c1.point.y < c2.point.y)
                return -1;
            else if (c1.point.y == c2.point.y)
                return 0;
            else
                return 1;
        }
    };

    /**
     * Returns exactly four corners as top-left, top-right, bottom-right, bottom-left in image
     * coordinates. The two smallest-x corners form the left pair, each pair is sorted by y, and
     * the smaller y is taken as top. The input list itself is sorted in place.
     */
    static List<Corner> orderCorners(List<Corner> quad) {
        assert (quad.size() == 4);
        Collections.sort(quad, cornerXComparator);
        List<Corner> left = new ArrayList<Corner>();
        List<Corner> right = new ArrayList<Corner>();
        left.add(quad.get(0));
        left.add(quad.get(1));
        right.add(quad.get(2));
        right.add(quad.get(3));
        Collections.sort(left, cornerYComparator);
        Collections.sort(right, cornerYComparator);

        List<Corner> corners = new ArrayList<Corner>();
        corners.add(left.get(0));
        corners.add(right.get(0));
        corners.add(right.get(1));
        corners.add(left.get(1));
        return corners;
    }

    /**
     * Writes an intermediate image into a subfolder of the debug directory named after startTime,
     * and does nothing unless saveDebugImages is set.
     */
    private void saveDebugImage(String suffix, Mat mat) {
        if (!saveDebugImages)
            return;
        String dirName = DocumentScan.debugDir;
        dirName += File.separator + startTime + File.separator;
        File dir = new File(dirName);
        if (!dir.exists())
            dir.mkdirs();
        String fname = dirName + suffix;
        Imgcodecs.imwrite(fname, mat);
    }

    /**
     * Intersects two segments with homogeneous coordinates: crossing two points (x,y,1) gives the
     * line through them, crossing two lines gives their meeting point, and dividing by the third
     * component turns it back into x,y. A zero third component means parallel lines. Coordinates
     * are truncated to int, and the point counts only if it lies within 8 pixels of both segments'
     * bounding boxes. Example: (0,0)-(10,0) and (5,-5)-(5,5) give lines (0,10,0) and (-10,0,50),
     * whose cross product (500,0,100) is the point (5,0).
     */
    static boolean intersect(Segment line1, Segment line2, Point intersection) {
        boolean hasIntersection = false;

        int[] s = new int[] { (int) line1.start.x, (int) line1.start.y, 1 };
        int[] e = new int[] { (int) line1.end.x, (int) line1.end.y, 1 };
        int[] c1 = crossProduct(s, e);

        s[0] = (int) line2.start.x;
        s[1] = (int) line2.start.y;
        s[2] = 1;
        e[0] = (int) line2.end.x;
        e[1] = (int) line2.end.y;
        e[2] = 1;
        int[] c2 = crossProduct(s, e);

        int[] res = crossProduct(c1, c2);
        if (res[2] == 0)
            return false;
        // Integer division, so the intersection is truncated to whole pixels; it is written to the
        // caller's Point even when the box test below then fails.
        intersection.x = res[0] / res[2];
        intersection.y = res[1] / res[2];

        if (isNearSegment(intersection, line1)) {
            if (isNearSegment(intersection, line2)) {
                hasIntersection = true;
            }
        }
        return hasIntersection;
    }

    /**
     * Accepts an ordered quad only if three tests pass. Each side must line up with a Hough
     * segment at both of its end corners. Opposite sides must differ in length by at most a factor
     * of two (ratio at least 0.5). The opposite-side angle differences, modulo 90, must both be at
     * most 8 degrees, or one at most 8 and the other at most 45. Example: opposite sides of 100
     * and 60 give a ratio of 0.6, which passes.
     */
    static boolean isQuad(List<Corner> corners, int size) {
        assert (corners.size() == 4);
        double quadRatioThr = 0.5;
        boolean ret = false;
        Point[] points = new Point[4];
        points[0] = corners.get(0).point;
        points[1] = corners.get(1).point;
        points[2] = corners.get(2).point;
        points[3] = corners.get(3).point;
        Segment s0 = new Segment(points[0], points[1]);
        Segment s1 = new Segment(points[1], points[2]);
        Segment s2 = new Segment(points[2], points[3]);
        Segment s3 = new Segment(points[3], points[0]);
        Segment[] segs = new Segment[4];
        segs[0] = s0;
        segs[1] = s1;
        segs[2] = s2;
        segs[3] = s3;
        if (hasSimilarAngle(corners.get(0).segments, s0, size)
                && hasSimilarAngle(corners.get(1).segments, s0, size)
                && hasSimilarAngle(corners.get(1).segments, s1, size)
                && hasSimilarAngle(corners.get(2).segments, s1, size)
                && hasSimilarAngle(corners.get(2).segments, s2, size)
                && hasSimilarAngle(corners.get(3).segments, s2, size)
                && hasSimilarAngle(corners.get(3).segments, s3, size)
                && hasSimilarAngle(corners.get(0).segments, s3, size)) {

            double d0 = distance(points[0], points[1]);
            double d1 = distance(points[1], points[2]);
            double d2 = distance(points[2], points[3]);
            double d3 = distance(points[3], points[0]);
            double dr1 = Math.min(d0, d2) / Math.max(d0, d2);
            double dr2 = Math.min(d1, d3) / Math.max(d1, d3);
            if (dr1 >= quadRatioThr && dr2 >= quadRatioThr) {
                int a0 = pointAngle(points[1], points[0]);
                int a1 = pointAngle(points[2], points[1]);
                int a2 = pointAngle(points[2], points[3]);
                int a3 = pointAngle(points[3], points[0]);
                // Modulo 90 treats directions that differ by a multiple of 90 degrees as equal;
                // e.g. 5 and 185 degrees give 0.
                int ad0 = Math.abs(a0 - a2) % 90;
                int ad1 = Math.abs(a1 - a3) % 90;
                if (ad0 <= 8 && ad1 <= 8)
                    ret = true;
                else if (ad0 <= 8 && ad1 <= 45)
                    ret = true;
                else if (ad0 <= 45 && ad1 <= 8)
                    ret = true;
            }
        }
        return ret;
    }

    /**
     * True if any segment in lines points within 5 degrees of line, counting directions that
     * differ by a multiple of 90 degrees as equal. The difference modulo 90 is folded, so 88
     * counts as 2. An empty list gives false.
     */
    static boolean hasSimilarAngle(List<Segment> lines, Segment line, int angleTolerance) {
        for (int i = 0; i < lines.size(); i++) {
            int diff = Math.abs(segmentAngleDeg(lines.get(i)) - segmentAngleDeg(line)) % 90;
            if (Math.min(diff, 90 - diff) < 5)
                return true;
        }
        return false;
    }

    /**
     * Bounding-box test with 8 pixels of padding on each side; it does not measure distance to the
     * line itself, so for a diagonal segment a point near an empty corner of the box also passes.
     */
    static boolean isNearSegment(Point p, Segment s) {
        int padding = 8;
        double left = Math.min(s.start.x, s.end.x) - padding;
        double right = Math.max(s.start.x, s.end.x) + padding;
        double top = Math.min(s.start.y, s.end.y) - padding;
        double bottom = Math.max(s.start.y, s.end.y) + padding;
        return (p.x >= left && p.x <= right && p.y >= top && p.y <= bottom);
    }

    /**
     * Standard 3-D cross product on int vectors, used by intersect on homogeneous coordinates.
     */
    static int[] crossProduct(int[] v1, int[] v2) {
        int[] result = new int[3];
        result[0] = v1[1] * v2[2] - v1[2] * v2[1];
        result[1] = v1[2] * v2[0] - v1[0] * v2[2];
        result[2] = v1[0] * v2[1] - v1[1] * v2[0];
        return result;
    }

    static int segmentAngleDeg(Segment segment) {
        double deltaY = segment.end.y - segment.start.y;
        double deltaX = segment.end.x - segment.start.x;
        int angle = (int) (Math.atan2(deltaY, deltaX) * 180 / Math.PI);
        angle = (angle + 360) % 360;
        assert (angle >= 0);
        assert (angle <= 360);
        return angle;
    }

    /**
     * Direction from p1 to p2 in degrees 0..359, computed the same way as segmentAngle.
     */
    static int pointAngle(Point p1, Point p2) {
        double deltaY = p2.y - p1.y;
        double deltaX = p2.x - p1.x;
        int angle = (int) (Math.atan2(deltaY, deltaX) * 180 / Math.PI);
        angle = (angle + 360) % 360;
        assert (angle >= 0);
        assert (angle <= 360);
        return angle;
    }
    
    /**
     * Runs the model on one frame and returns the corners in input-image coordinates, or null when
     * no quad is found, together with the thresholded edge map, which is resized for display when
     * Debug is enabled.
     */
    private Pair<List<Point>, Mat> detect(Mat image) {

        TensorFlowInferenceInterface session = null;
        // Busy-waits until a pooled session is free; each acquire must be matched by the release
        // below, or later calls spin without end.
        while (session == null) {
            session = sessionCreator.acquire();
        }
        if (session == null)
            throw new IllegalStateException("can not load model");

        startTime = System.currentTimeMillis();
        stepCounter = 0;
        Mat imgResizedFloat = new Mat();

        // Drops the alpha channel, so the input is expected to be four-channel BGRA.
        Imgproc.cvtColor(image, imgResizedFloat, Imgproc.COLOR_BGRA2BGR);

        float scaleX, scaleY;
        int imgWidth = image.cols();
        int imgHeight = image.rows();
        int resizedImgHeight = 256;
        int resizedImgWidth = 256;
        // These factors map 256x256 model coordinates back to the frame: a 1280x720 frame gives
        // scaleX 5.0 and scaleY 2.8125.
        scaleX = imgWidth * 1.0f / resizedImgWidth;
        scaleY = imgHeight * 1.0f / resizedImgHeight;

        Mat imgResized = new Mat();
        Imgproc.resize(imgResizedFloat, imgResized, new Size(
                resizedImgHeight, resizedImgWidth));
        saveDebugImage(++stepCounter + "resizeImg.png", imgResized);

        // do image normalization
        MatOfPoint3f mat3 = new MatOfPoint3f();
        if (useVgg) {
            imgResized.convertTo(mat3, CvType.CV_32FC3);
        } else {

            // The non-VGG graph receives values in 0..1; VGG mode keeps 0..255 and subtracts the
            // channel means below.
            imgResized.convertTo(mat3, CvType.CV_32FC3, 1 / 255.0f);
        }
        // Flat row-major buffer of height, width, channel values matching the shape fed to the
        // model; toArray yields the 256*256 pixels in row order.
        float[] data = new float[256 * 256 * 3];
        Point3[] pts = mat3.toArray();
        for (int i = 0; i < pts.length; ++i) {
            Point3 point3d = pts[i];
            if (useVgg) {
                data[3 * i + 0] = (float) point3d.x - meanR;
                data[3 * i + 1] = (float) point3d.y - meanG;
                data[3 * i + 2] = (float) point3d.z - meanB;
            } else {
                data[3 * i + 0] = (float) point3d.x;
                data[3 * i + 1] = (float) point3d.y;
                data[3 * i + 2] = (float) point3d.z;
            }
        }

        // run the model
        float data2[] = new float[256 * 256];
        long[] shape = new long[] { 1, resizedImgHeight, resizedImgWidth, 3 };
        // Shape is NHWC: one image, 256 by 256, three channels.
        session.feed("hed_input", data, shape);
        if (!useVgg)
            session.feed("is_training", new boolean[]{false});
        String outputName = "hed/dsn_fuse/conv2d/BiasAdd";
        session.run(new String[]{outputName});
        session.fetch(outputName, data2);
        // The session goes back to the pool as soon as the output is copied out, before the
        // CPU-side post-processing.
        sessionCreator.release(session);

        // One channel, 256 rows, giving a 256x256 map with one model value per pixel.
        Mat grayMat = new MatOfFloat(data2).reshape(1, 256);

        Mat grayMat2 = new Mat();
        
        // Scaling by 255 maps a model output of 1.0 to 255; the conversion to 8-bit saturates
        // anything outside 0..255.
        grayMat.convertTo(grayMat2, CvType.CV_8UC1, 255);
        saveDebugImage(++stepCounter + "gray_mat.png", grayMat2);

        Mat thresholdMat = new Mat();
        double threshold = 128;

        // Pixels above 128 become 255 and all others 0, producing the binary map that HoughLinesP
        // in findCorners works on.
        Imgproc.threshold(grayMat2, thresholdMat, threshold, 255, Imgproc.THRESH_BINARY);
        List<Point> corners = findCorners(thresholdMat);
        if (corners != null) {
            for (Point point : corners) {
                point.x *= scaleX;
                point.y *= scaleY;
            }
        }

        saveDebugImage(++stepCounter + "after_threshold.png", thresholdMat);

        Mat debugMat = thresholdMat;
        if (Debug.getEnabled()) {
            debugMat = new Mat();

            Size size = new Size(thresholdMat.width(), thresholdMat.height());

            // Stretches the debug image to the frame's aspect ratio and shrinks it by 1.5: for
            // 1280x720, 256x256 becomes about 303x171.
            if (scaleX > scaleY) {
                size.width = size.width * (scaleX / scaleY) / 1.5;
                size.height = size.height / 1.5;
            } else {
                size.height = size.height * (scaleY / scaleX) / 1.5;
                size.width = size.width / 1.5;
            }
            Imgproc.resize(thresholdMat, debugMat, size);
        }

        return new Pair<List<Point>, Mat>(corners, debugMat);
    }

    /**
     * Fits a document quad to the binary edge map and returns its four corners ordered top-left,
     * top-right, bottom-right, bottom-left in map coordinates, or null when no candidate passes.
     */
    private List<Point> findCorners(Mat mat) {
        double tanNoiseThreshold = 20;
        Mat opencvLineMat = new Mat();
        int imgWidth = mat.cols();
        int imgHeight = mat.rows();
        
        // detecting the line segments.
        Imgproc.HoughLinesP(mat, opencvLineMat, 1.0, Math.toRadians(1), 20, 20.0,
                3.0);
        
        // Each Hough row holds x1,y1,x2,y2; the call uses 1-pixel and 1-degree resolution, at
        // least 20 votes, a minimum length of 20 and gaps of up to 3 pixels.
        List<Segment> segments = new ArrayList<Segment>();
        for (int i = 0; i < opencvLineMat.rows(); ++i) {
            double[] doublePoints = opencvLineMat.get(i, 0);
            Point start = new Point(doublePoints[0], doublePoints[1]);
            Point end = new Point(doublePoints[2], doublePoints[3]);
            segments.add(new Segment(start, end));
        }
        
        // calculate line slope
        List<Pair<RefLine, Segment>> lines = new ArrayList<Pair<RefLine, Segment>>();
        for (int i = 0; i < segments.size(); ++i) {
            Segment segment = segments.get(i);
            RefLine refLine = makeRefLine(segment, imgWidth, imgHeight);
            // Segments 20 pixels long or shorter are dropped before intersection.
            if (distance(segment.start, segment.end) > tanNoiseThreshold) {
                lines.add(new Pair<RefLine, Segment>(refLine, segment));
            }
        }

        List<RefLine> refLines = new ArrayList<RefLine>();
        List<Segment> filtered = new ArrayList<Segment>();
        for (Pair<RefLine, Segment> line : lines) {
            RefLine refLine = line.first;
            Segment segment = line.second;
            refLines.add(refLine);
            filtered.add(segment);
        }
        List<Point> intersections = new ArrayList<Point>();
        List<Corner> cornerList = new ArrayList<Corner>();
        // Every unordered pair of segments is tested, which is quadratic in the segment count.
        for (int i = 0; i < filtered.size(); ++i) {
            for (int j = i + 1; j < filtered.size(); ++j) {
                Point intersection = new Point();
                Segment s1 = filtered.get(i);
                Segment s2 = filtered.get(j);
                if (intersect(s1, s2, intersection)) {
                    intersections.add(intersection);
                    if (intersection.x <= 0 || intersection.y <= 0
                            || intersection.x >= imgWidth
                            || intersection.y >= imgHeight)
                        continue;
                    int ai = segmentAngle(s1);
                    int aj = segmentAngle(s2);
                    // Pairs whose directions differ by less than 45 or more than 135 degrees
                    // modulo 180 are near-parallel and cannot form a corner; e.g. 10 and 100 give
                    // 90 and are kept, while 10 and 190 give 0 and are dropped.
                    int ad = Math.abs(ai - aj) % 180;
                    if (ad < 45 || ad > 135)
                        continue;
                    Corner corner = new Corner();
                    corner.point = intersection;
                    corner.segments = new ArrayList<Segment>();
                    corner.segments.add(s1);
                    corner.segments.add(s2);
                    cornerList.add(corner);
                }
            }
        }

        List<Corner> corners = new ArrayList<Corner>();
        // Greedy clustering: a candidate within 6 pixels of an existing corner is merged into the
        // first such corner, which moves to the midpoint and pools both sets of segments;
        // otherwise it starts a new corner. The result depends on input order, because each merge
        // gives the newest candidate half the weight.
        for (int i = 0; i < cornerList.size(); ++i) {
            Corner c = cornerList.get(i);
            boolean clustered;
            if (corners.size() == 0) {
                corners.add(c);
                clustered = true;
            } else {
                clustered = false;
                int j = 0;
                for (j = 0; j < corners.size(); ++j) {
                    Corner c2 = corners.get(j);
                    if (OpenCvUtils.distance(c.point, c2.point) < 6.0) {
                        clustered = true;
                        break;
                    }
                }
                if (clustered) {
                    // merge the close corner into the existing one
                    Corner c2 = corners.get(j);
                    Corner newCorner = new Corner();
                    newCorner.point = new Point(
                            (c.point.x + c2.point.x) / 2.0,
                            (c.point.y + c2.point.y) / 2.0);
                    newCorner.segments = new ArrayList<Segment>();
                    newCorner.segments.addAll(c.segments);
                    newCorner.segments.addAll(c2.segments);
                    c2.point = newCorner.point;
                    c2.segments = newCorner.segments;
                }
                if (!clustered) {
                    corners.add(c);
                }
            }
        }
        // Tries every combination of four corners, C(n,4) in all, and keeps the valid quad with
        // the largest contour area; quads with area below (imgWidth/4)^2, which is 4096 for a
        // 256-wide map, are skipped.
        if (corners.size() >= 4) {
            List<Corner> rtPoints = null;
            double maxPerimeter = 0.0;
            for (int a = 0; a <= corners.size() - 4; a++) {
                for (int b = a + 1; b <= corners.size() - 3; b++) {
                    for (int c = b + 1; c <= corners.size() - 2; c++) {
                        for (int d = c + 1; d <= corners.size() - 1; d++) {
                            List<Corner> points = new ArrayList<Corner>();
                            points.clear();
                            points.add(corners.get(a));
                            points.add(corners.get(b));
                            points.add(corners.get(c));
                            points.add(corners.get(d));
                            points = orderCorners(points);
                            if (useFastCorners) {
                                List<Point> points2 = new ArrayList<Point>();
                                for (int i = 0; i < points.size(); ++i) {
                                    points2.add(points.get(i).point);
                                }
                                Mat contour = Converters.vector_Point_to_Mat(points2);
                                Point[] pointArray = points2
                                        .toArray(new Point[0]);
                                // The fast path requires a convex quad and no cosine above 0.5 at
                                // points 1, 2 and 3, i.e. those interior angles must lie between
                                // 60 and 120 degrees.
                                if (!OpenCvUtils.isConvex(pointArray)) {
                                    continue;
                                }
                                double perimeter = Imgproc.contourArea(contour);
                                if (perimeter < Math.pow(imgWidth / 4, 2)) {
                                    continue;
                                }
                                double maxCosine = 0;
                                for (int i = 2; i < 5; i++) {
                                    double cosine = Math.abs(cosAngle(
                                            pointArray[i % 4],
                                            pointArray[i - 2], pointArray[i - 1]));
                                    maxCosine = Math.max(maxCosine, cosine);
                                }
                                if (maxCosine > 0.5) {
                                    continue;
                                }
                                if (perimeter > maxPerimeter) {
                                    maxPerimeter = perimeter;
                                    rtPoints = points;
                                }
                            }
                            else {
                                if (isQuad(points, imgWidth)) {
                                    List<Point> points2 = new ArrayList<Point>();
                                    for (Corner corner : points) {
                                        points2.add(corner.point);
                                    }
                                    double perimeter = Imgproc.contourArea(Converters
                                            .vector_Point_to_Mat(points2));
                                    if (perimeter < Math.pow(imgWidth / 4, 2)) {
                                        continue;
                                    }
                                    if (perimeter > maxPerimeter) {
                                        maxPerimeter = perimeter;
                                        rtPoints = points;
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
            // Returns only the points of the winning quad, in the order set by orderCorners.
            if (rtPoints != null && rtPoints.size() == 4) {
                List<Point> cornerPoints = new ArrayList<Point>();
                for (int i = 0; i < rtPoints.size(); ++i) {
                    cornerPoints.add(rtPoints.get(i).point);
                }
                return cornerPoints;
            }
        }
        return null;
    }

    /**
     * Runs detection, then updates the warm-up timing under the object lock; the detection result
     * is returned either way, and disabling changes only what isEnabled reports.
     */
    @Override
    public Pair<List<Point>, Mat> scan(Mat image) {
        long start = System.currentTimeMillis();
        Pair<List<Point>, Mat> result = detect(image);
        synchronized (TFScanner.this) {
            long duration = System.currentTimeMillis() - start;

            // during warm-up, disable the scanner after three consecutive slow runs
            if (warmUpCount >= 5 || !enabled)
                return result;

            if (warmUpCount >= 0) {
                // 600 ms is the slow threshold; e.g. timings of 700, 650, 500 and 800 ms leave
                // slowCount at 1.
                if (duration > 600) {
                    slowCount++;
                } else {
                    slowCount = 0;
                }
                if (slowCount >= 3) {
                    enabled = false;
                }
            }
            warmUpCount++;
        }
        
        return result;
    }

    /**
     * Closes all pooled sessions; after this, detect can no longer obtain a session.
     */
    public void close() {
        sessionCreator.close();
    }

    /**
     * False when no model was loaded or when warm-up found inference too slow.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
