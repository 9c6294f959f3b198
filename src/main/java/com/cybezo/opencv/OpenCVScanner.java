/*
 * Finds a document-like quadrilateral in an image with OpenCV. scan shrinks the frame to 256x256,
 * boosts contrast and hands it to findCandidateContours, which blurs, converts to grey, runs Canny
 * and dilation, and asks findContourQuads for contours. approximateQuad accepts a contour only as
 * a large, convex, near-right-angled four-point shape away from the border. The contour picked by
 * OpenCvUtils.findLargestContour is put in clockwise order by orderCorners and scaled back to
 * source coordinates.
 */
package com.cybezo.opencv;

import com.cybezo.cv.Scanner;
import com.cybezo.cv.model.Pair;
import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class OpenCVScanner extends Scanner {

    private static final String TAG = "OpenCVScanner";
    /**
     * Incremented at every debug-image stage, so it keeps growing over the scanner's lifetime.
     */
    int frameCounter = 1;

    /**
     * Ascending x order, used by orderCorners to split the corners into a left and a right pair.
     */
    private static Comparator<Point> xComparator = new Comparator<Point>() {
        @Override
        public int compare(Point lhs, Point rhs) {
            if (lhs.x < rhs.x)
                return -1;
            else if (lhs.x == rhs.x)
                return 0;
            else
                return 1;
        }
    };

    private static Comparator<Point> yComparator = new Comparator<Point>() {
        @Override
        public int compare(Point lhs, Point rhs) {
            if (lhs.y < rhs.y)
                return -1;
            else if (lhs.y == rhs.y)
                return 0;
            else
                return 1;
        }
    };

    private Debug debug = new Debug(TAG);
    private long startTime = System.currentTimeMillis();

    // Saving of intermediate debug images is disabled
    private void saveDebugImage(String name, Mat mat) {

    }

    /**
     * Cosine of the angle at pt0 between the rays to pt1 and pt2; the 1e-10 term keeps the
     * denominator non-zero when a ray has zero length. Example: pt0 (0,0), pt1 (1,0), pt2 (0,1)
     * gives 0, a right angle.
     */
    static double angleCosine(Point pt1, Point pt2, Point pt0) {
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    private Pair<List<Point>, Mat> findCandidateContours(Mat image, boolean enableGaussianBlurMat, boolean enableMedianBlurMat,
                                                         int medianBlurMatKSize, boolean enableSobelMat, boolean enableGrayMat,
                                                         int cannyMatLoopCount, boolean enableDilateErodeMat,
                                                         boolean enableCanny, int cannyMatthresh_min, int cannyMatthresh_ratio) {
        // Integer division happens before squaring: a 256-wide image gives (256/4)^2 = 4096.
        double minContourArea = Math.pow(Math.min(image.width(), image.height()) / 4, 2.0);

        Mat processedImage = image;
        if (enableGaussianBlurMat) {
            processedImage = new Mat();
            // The Gaussian kernel is square, with its side taken from medianBlurMatKSize (5 when
            // called from scan).
            Imgproc.GaussianBlur(image, processedImage, new Size(medianBlurMatKSize, medianBlurMatKSize), 0);
            saveDebugImage(frameCounter++ + "_GaussianBlurMat.png", processedImage);
        }

        if (enableMedianBlurMat) {
            Mat mat = new Mat();
            Imgproc.medianBlur(processedImage, mat, medianBlurMatKSize);
            processedImage = mat;
            saveDebugImage(frameCounter++ + "_medianBlurMat.png", processedImage);
        }

        if (enableSobelMat) {
            Mat mat = new Mat();
            Imgproc.Sobel(processedImage, mat, -1, 1, 1);
            processedImage = mat;
            saveDebugImage(frameCounter++ + "_Sobel.png", processedImage);
        }

        if (enableGrayMat) {
            Mat mat = new Mat();
            Imgproc.cvtColor(processedImage, mat, Imgproc.COLOR_BGR2GRAY);
            processedImage = mat;
            saveDebugImage(frameCounter++ + "_grayMat.png", processedImage);
        }

        Mat mat = new Mat();
        List<List<Point>> points = new ArrayList<List<Point>>();
        // A non-positive loop count still runs once. Each pass appends its quads to points, while
        // mat keeps only the last pass's edges.
        for (int i = 0; i < (cannyMatLoopCount > 0 ? cannyMatLoopCount : 1); i++) {
            // The high threshold grows with each pass: with min 8 and ratio 5 from scan, pass 0
            // gives 40 and pass 1 gives 80.
            int threshold = cannyMatthresh_min * (i + 1) * cannyMatthresh_ratio;

            // enableCanny is passed as the L2-gradient flag; the aperture is fixed at 3.
            Imgproc.Canny(processedImage, mat, cannyMatthresh_min, threshold, 3, enableCanny);

            if (enableDilateErodeMat) {
                Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(2, 2));
                // A 2x2 dilation joins small gaps in the edges so that outlines form closed
                // contours.
                Imgproc.dilate(mat, mat, kernel, new Point(-1, -1), 1);
            }

            saveDebugImage(frameCounter++ + "_cannyMat.png", mat);
            List<List<Point>> candidateContours = findContourQuads(mat);
            debug.debug(String.format("在thresh的范围%d-%d找到了点的数量---%d", cannyMatthresh_min, threshold, candidateContours.size()));
            points.addAll(candidateContours);
        }

        List<Point> largestContour = OpenCvUtils.findLargestContour(points);

        List<Point> orderedContour = null;
        if (largestContour != null && !largestContour.isEmpty()) {
            // Only a non-empty contour is ordered; null or empty is returned as it is.
            orderedContour = orderCorners(largestContour);
        } else {
            orderedContour = largestContour;
        }
        // The second element is the edge image of the final Canny pass.
        return new Pair<List<Point>, Mat>(orderedContour, mat);
    }

    private List<Point> approximateQuad(SizeD imageSize, MatOfPoint2f contour2f) {
        double approxTolerance = 0.02;
        MatOfPoint2f approx = new MatOfPoint2f();
        // The tolerance is 2% of the closed perimeter: a 400-pixel outline is simplified with a
        // tolerance of 8 pixels.
        Imgproc.approxPolyDP(contour2f, approx, approxTolerance * Imgproc.arcLength(contour2f, true), true);

        List<Point> points = new ArrayList<Point>();
        points.addAll(approx.toList());

        if (points.size() < 4)
            return null;
        // Shapes with fewer than four vertices, or with an area at most a quarter of the shorter
        // side squared, are rejected; at 256x256 that floor is 4096.
        double area = Math.abs(Imgproc.contourArea(approx));
        double minContourArea = Math.pow(Math.min(imageSize.width, imageSize.height) / 4, 2);
        if (area <= minContourArea)
            return null;

        // Merges close vertices until four remain, starting with a gap of 5% of the perimeter.
        List<Point> reducedPoints = reduceToFourPoints(points, 5);

        if (reducedPoints.size() == 4 &&
                OpenCvUtils.isConvex(reducedPoints.toArray(new Point[0])) &&
                !touchesBorder(imageSize, reducedPoints)) {

            // Checks the angles at vertices 1, 2 and 3 (i=2..4). A maxCos below 0.3 keeps each of
            // them within about 72.5 to 107.5 degrees.
            double maxCos = 0;

            for (int i = 2; i < 5; ++i) {
                double cosine = Math.abs(angleCosine(reducedPoints.get(i % 4), reducedPoints.get(i - 2), reducedPoints.get(i - 1)));
                maxCos = Math.max(maxCos, cosine);
            }

            if (maxCos < 0.3)
                return reducedPoints;

        }
        return null;
    }

    /**
     * Sorts by x, takes the two leftmost and two rightmost points, then orders each pair by y. The
     * result is top-left, top-right, bottom-right, bottom-left in image coordinates, and the input
     * list is sorted in place. Example: (10,90),(100,10),(5,5),(95,95) yields
     * (5,5),(100,10),(95,95),(10,90).
     */
    static List<Point> orderCorners(List<Point> corners) {
        assert (corners.size() == 4);

        Collections.sort(corners, xComparator);
        List<Point> left = new ArrayList<Point>();
        List<Point> right = new ArrayList<Point>();
        left.add(corners.get(0));
        left.add(corners.get(1));
        right.add(corners.get(2));
        right.add(corners.get(3));

        Collections.sort(left, yComparator);
        Collections.sort(right, yComparator);

        List<Point> ordered = new ArrayList<Point>();
        ordered.add(left.get(0));
        ordered.add(right.get(0));
        ordered.add(right.get(1));
        ordered.add(left.get(1));

        return ordered;
    }

    /**
     * Removes any vertex closer to the previous one than 0.01 * perimeter * count, stopping once
     * four remain. If more than four are left, it recurses with count+1, widening the gap by 1% of
     * the perimeter each time. Example: a perimeter of 1000 with count 5 drops vertices closer
     * than 50 pixels. The list is modified in place.
     */
    private static List<Point> reduceToFourPoints(List<Point> hull, int count) {
        if (hull.size() > 4) {
            double peri = Imgproc.arcLength(new MatOfPoint2f(Converters.vector_Point2f_to_Mat(hull)), true);
            for (int i = 0; i != hull.size() - 1 && hull.size() != 4; ++i) {
                Point pi = hull.get(i);
                if (i != 0) {
                    Point pj = hull.get(i - 1);
                    double d = Math.sqrt(Math.pow(pi.x - pj.x, 2.) +
                            Math.pow(pi.y - pj.y, 2.));
                    // After a removal, i is decremented so that the vertex now at that index is
                    // compared against the same predecessor.
                    if (d < 0.01 * peri * count && hull.size() > 4)
                        hull.remove(i--);
                }
            }
            if (hull.size() > 4)
                hull = reduceToFourPoints(hull, count + 1);
        }
        return hull;
    }

    /**
     * A shape counts as touching when three or more of its points lie within 10 pixels of an edge;
     * one or two corners near the border are tolerated.
     */
    static boolean touchesBorder(SizeD imageSize, List<Point> approx) {
        int pointsTouched = 0;
        for (Point p : approx) {
            if (p.x < 10 ||
                    p.x > imageSize.width - 10 ||
                    p.y < 10 ||
                    p.y > imageSize.height - 10) {
                ++pointsTouched;
            }
        }
        return pointsTouched >= 3;
    }

    private List<List<Point>> findContourQuads(Mat processedImage) {
        List<List<Point>> quads = new ArrayList<List<Point>>();

        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        // RETR_LIST gathers every contour with no hierarchy, and CHAIN_APPROX_SIMPLE compresses
        // straight runs to their endpoints.
        Imgproc.findContours(processedImage, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        debug.debug("findContours的数量" + contours.size());
        for (MatOfPoint contour : contours) {
            // The integer contour is converted in place to float points for the MatOfPoint2f used
            // by approxPolyDP and arcLength.
            contour.convertTo(contour, CvType.CV_32FC2);
            List<Point> quad = approximateQuad(new SizeD(processedImage.width(), processedImage.height()),
                    new MatOfPoint2f(contour));
            if (quad != null && !quad.isEmpty())
                quads.add(quad);
        }
        return quads;
    }

    // Searches for the document corners on a 256x256 copy and scales them back to the source size
    @Override
    public Pair<List<Point>, Mat> scan(Mat image) {

        saveDebugImage(frameCounter++ + "_src.png", image);
        int sharedWidth = image.cols();
        int sharedHeight = image.rows();
        int scaleImageSize = 256;
        // Scale factors map 256-pixel coordinates back to the source: a 1920x1080 frame gives 7.5
        // and 4.21875.
        float dexWith = 1f * sharedWidth / scaleImageSize;
        float dexHeight = 1f * sharedHeight / scaleImageSize;
        Mat resizeImg = new Mat();
        // The resize ignores aspect ratio, and the separate x and y factors undo that distortion.
        Imgproc.resize(image, resizeImg, new Size(scaleImageSize, scaleImageSize));
        saveDebugImage((++frameCounter) + "resizeImg.png", resizeImg);

        Mat convertImg = new Mat();
        // Each pixel becomes 1.5*v - 50, saturated: 100 stays 100, 200 becomes 250 and 20 becomes
        // 0.
        resizeImg.convertTo(convertImg, -1, 1.5, -50);
        saveDebugImage(frameCounter++ + "_convertTo.png", convertImg);

        // Settings: Gaussian blur on, median off, kernel 5, Sobel off, grey on, one Canny pass,
        // dilation on, L2 gradient on, thresholds 8 and 8*5.
        Pair<List<Point>, Mat> pair = findCandidateContours(convertImg,
                true,
                false,
                5,
                false,
                true,
                1,
                true,
                true,
                8,
                5);

        if (pair.first != null) {
            for (Point point : pair.first) {
                point.x = point.x * dexWith;
                point.y = point.y * dexHeight;
            }
        }

        // For display, the edge image is stretched to the source aspect ratio and shrunk by 1.5:
        // with factors 7.5 and 4.21875, 256x256 becomes about 303x171.
        if (Debug.getEnabled()) {
            Mat processedImage = pair.second;
            Mat destImg = new Mat();
            Size destSize = new Size(processedImage.width(), processedImage.height());
            if (dexWith > dexHeight) {
                destSize.width = destSize.width * (dexWith / dexHeight) / 1.5;
                destSize.height = destSize.height / 1.5;
            } else {
                destSize.width = destSize.width / 1.5;
                destSize.height = destSize.height * (dexHeight / dexWith) / 1.5;
            }
            Imgproc.resize(processedImage, destImg, destSize);
            pair.second = destImg;
        }

        return pair;
    }
}
