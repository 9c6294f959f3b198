/*
 * Static OpenCV helpers for straightening a photographed quadrilateral: converting between PointD
 * and OpenCV Point, rotating and scaling coordinates, testing four-point convexity and choosing
 * among candidate quads by contour area. correctImage runs warpByScan first, which scales the
 * ScanInfo corners to the current image. warpPerspective then sorts those corners in place into
 * top-left, top-right, bottom-right, bottom-left order, and estimateSize derives the output
 * rectangle from a pinhole-camera model. enhance runs last and may stretch the intensity range.
 */
package com.cybezo.opencv;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.tools.Number;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class OpenCvUtils {
    private static double densityScale = 1.5;
    private static double lastScale;
    private static int cornerThreshold = 110;

    /**
     * A null input gives null rather than an empty list; otherwise each PointD becomes a new
     * Point, in the same order.
     */
    public static List<Point> toPointList(List<PointD> pointDList) {
        if (pointDList == null)
            return null;
        List<Point> points = new ArrayList<>();
        for (PointD point : pointDList) {
            points.add(toPoint(point));
        }
        return points;
    }

    /**
     * width and height are the image size before rotation; each point is mapped on its own by
     * rotatePoint, in input order.
     */
    public static List<PointD> rotatePoints(List<PointD> pointDList, double width, double height, int rotate) {
        List<PointD> rotatePoints = new ArrayList<>();
        for (PointD point : pointDList) {
            rotatePoints.add(rotatePoint(point, width, height, rotate));
        }
        return rotatePoints;
    }

    /**
     * Rotates image coordinates clockwise, y pointing down: at 90, with width 100 and height 50,
     * point (10,20) maps to (50-20, 10) = (30,10). Angles other than 0, 90, 180 and 270 fall
     * through to the no-argument PointD.
     */
    public static PointD rotatePoint(PointD point, double width, double height, int rotate) {
        PointD rotatePoint = new PointD();
        if (rotate == 90) {
            rotatePoint = new PointD(height - point.y, point.x);
        } else if (rotate == 180) {
            rotatePoint = new PointD(width - point.x, height - point.y);
        } else if (rotate == 270) {
            rotatePoint = new PointD(point.y, width - point.x);
        } else if (rotate == 0) {
            rotatePoint = new PointD(point.x, point.y);
        }
        return rotatePoint;
    }

    /**
     * Writes into resultSize the largest rectangle with desSize's aspect ratio that fits inside
     * sourceSize, and returns the scale from desSize to it: source 1000x800 and des 200x100 give
     * desRatio 2 > 1.25, so the result is 1000x500 and the return is 500/100 = 5.
     */
    public static double fitInside(Size sourceSize, Size desSize, Size resultSize) {
        double sourceRatio = sourceSize.width / sourceSize.height;
        double desRatio = desSize.width / desSize.height;
        if (desRatio > sourceRatio) {
            resultSize.width = sourceSize.width;
            resultSize.height = sourceSize.width / desRatio;
        } else {
            resultSize.width = sourceSize.height * desRatio;
            resultSize.height = sourceSize.height;
        }
        return resultSize.height / desSize.height;
    }

    /**
     * 选区四点是否满足外凸的特性
     *
     * @param ap - 有序的四点
     * @return true - 满足选区四点是外凸的特性
     */
    public static boolean isConvexD(PointD[] ap) {
        boolean negative = false;

        // For each corner j, z is the cross product of edges j→i and j→k; the four points must be
        // ordered around the shape, and a convex one gives the same sign at every corner. For the
        // square (0,0),(1,0),(1,1),(0,1), z is -1 at each corner, while a crossed (bow-tie) order
        // flips the sign.
        for (int i = 0; i < 4; ++i) {
            int j = (i + 1) % 4;
            int k = (i + 2) % 4;
            double z = (ap[i].x - ap[j].x) * (ap[k].y - ap[j].y);
            z -= (ap[i].y - ap[j].y) * (ap[k].x - ap[j].x);
            // The first corner fixes the expected sign; z equal to zero counts as non-negative.
            if (i == 0) {
                negative = z < 0;
            } else if (negative != (z < 0))
                return false;
        }
        return true;
    }

    /**
     * Same sign test as isConvexD, applied to OpenCV Point arrays; the first four entries are
     * read.
     */
    public static boolean isConvex(Point[] ap) {
        boolean negative = false;

        for (int i = 0; i < 4; ++i) {
            int j = (i + 1) % 4;
            int k = (i + 2) % 4;
            double z = (ap[i].x - ap[j].x) * (ap[k].y - ap[j].y);
            z -= (ap[i].y - ap[j].y) * (ap[k].x - ap[j].x);
            if (i == 0) {
                negative = z < 0;
            } else if (negative != (z < 0))
                return false;
        }
        return true;
    }


    /**
     * Euclidean distance computed in double, then narrowed to float.
     */
    public static float distance(Point pt1, Point pt2) {
        return (float) Math.sqrt(Math.pow((pt1.x - pt2.x), 2)
                + Math.pow((pt1.y - pt2.y), 2));
    }

    /**
     * Note the argument order: target height comes before target width. The result is a power of
     * two: photo 4000x3000 with target 1000x750 halves to 2000x1500, then the loop goes 1→2→4 and
     * stops when 500 < 1000, returning 4.
     */
    public static int inSampleSize(int photoWidth, int photoHeight, int targetHeight, int targetWidth) {
        int inSampleSize = 1;

        if (photoWidth > targetWidth || photoHeight > targetHeight) {
            final int halfPhotoWidth = photoWidth / 2;
            final int halfPhotoHeight = photoHeight / 2;

            // Comparing the halved size keeps the downsampled image at least as large as the
            // target on both axes.
            while (halfPhotoWidth / inSampleSize >= targetWidth && halfPhotoHeight / inSampleSize >= targetHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Despite the name, returns the non-null entry whose points enclose the largest contour area;
     * null when the list is null, empty or holds only nulls.
     */
    public static PointInfo findFarthestPoint(List<PointInfo> pointInfoList) {
        PointInfo point = null;
        if (pointInfoList == null) {
            return point;
        }
        if (pointInfoList.isEmpty()) {
            return point;
        }
        double prevArea = 0;
        // Scanning runs from the end, so on equal areas the later entry, which is seen first, is
        // kept because the test below is strict.
        for (int i = pointInfoList.size() - 1; i >= 0; i--) {
            PointInfo pointInfo = pointInfoList.get(i);
            if (pointInfo == null) {
                continue;
            }
            double area = Imgproc.contourArea(toMat(pointInfo.getPoints()));
            if (point == null) {
                point = pointInfo;
                prevArea = area;
                continue;
            }
            if (area > prevArea) {
                point = pointInfo;
                prevArea = area;
            }
        }

        return point;
    }

    /**
     * Uses the newest entry as a reference and counts older entries whose area differs from it by
     * a relative amount under confidence. It returns the largest such match, or the reference
     * itself if none is larger, once at least minCount matched; otherwise it returns null.
     */
    public static PointInfo selectStablePoint(List<PointInfo> pointInfoList, int minCount, double confidence, boolean allowNull) {
        if (pointInfoList == null) {
            return null;
        }
        if (pointInfoList.isEmpty()) {
            return null;
        }
        PointInfo last = pointInfoList.get(pointInfoList.size() - 1);
        PointInfo bestPoint = last;
        int match = 0;
        // With a null newest entry and allowNull, no counting happens, so match stays 0 and the
        // result is null.
        if (last == null && allowNull) {
            last = null;
        } else {
            double lastArea = last == null ? 0 : Imgproc.contourArea(toMat(last.getPoints()));
            double maxArea = lastArea;
            // If the newest entry was null, the first non-null older entry becomes the reference,
            // but bestPoint stays null unless a larger matching area turns up later.
            for (int i = pointInfoList.size() - 2; i >= 0; i--) {
                PointInfo pointInfo = pointInfoList.get(i);
                if (pointInfo == null) {
                    continue;
                }
                double area = Imgproc.contourArea(toMat(pointInfo.getPoints()));
                if (last == null) {
                    last = pointInfo;
                    lastArea = area;
                    maxArea = lastArea;
                    continue;
                }
                // Relative change against the reference: with confidence 0.1 and reference area
                // 1000, an area of 1050 (delta 0.05) matches and, being larger, becomes bestPoint;
                // 1200 (delta 0.2) does not match.
                double delta = (area - lastArea) / lastArea;
                if (Math.abs(delta) < confidence) {
                    match++;
                    if (area > maxArea) {
                        maxArea = area;
                        bestPoint = pointInfo;
                    }
                }

            }
        }
        // minCount counts matching older entries only; the reference itself is not included.
        if (match < minCount)
            return null;
        return bestPoint;
    }

    /**
     * Builds the point Mat that contourArea reads; a null list is passed straight through from
     * toPointList.
     */
    public static Mat toMat(List<PointD> pointInfoList) {
        return Converters.vector_Point_to_Mat(toPointList(pointInfoList));
    }

    /**
     * Null-preserving inverse of toPointList.
     */
    public static List<PointD> toPointDList(List<Point> pointList) {
        if (pointList == null)
            return null;
        List<PointD> points = new ArrayList<>();
        for (Point point : pointList) {
            points.add(toPointD(point));
        }
        return points;
    }


    public static PointD toPointD(Point pt) {
        return new PointD(pt.x, pt.y);
    }

    public static Point toPoint(PointD pt) {
        return new Point(pt.x, pt.y);
    }


    /**
     * 寻找轮廓集合中最大面积的轮廓
     */
    public static List<Point> findLargestContour(List<List<Point>> contours) {
        if (contours == null || contours.isEmpty())
            return null;
        double maxArea = 0;
        int maxIndex = -1;
        for (int idx = 0; idx < contours.size(); idx++) {
            List<Point> temp_contour = contours.get(idx);
            MatOfPoint points = new MatOfPoint(temp_contour.toArray(new Point[0]));
            // The absolute value makes the comparison independent of the contour's winding
            // direction; strict > keeps the first contour on ties.
            double contourarea = Math.abs(Imgproc.contourArea(points));
            if (contourarea > maxArea) {
                maxArea = contourarea;
                maxIndex = idx;
            }
        }
        return contours.get(maxIndex);
    }


    /**
     * 四个点按照角度排序
     *
     * @param corners
     */
    public static void orderCorners(List<Point> corners) {
        if (corners == null) {
            return;
        }
        if (corners.isEmpty()) {
            return;
        }
        Point topLeft = null;
        Point bottomRight = null;
        // Tracks the minimum and maximum of x and y separately, building copies so the input
        // points are not modified; the two extremes span the bounding box whose centre drives the
        // angle sort.
        for (Point point : corners) {
            if (topLeft == null) {
                topLeft = new Point(point.x, point.y);
            } else {
                topLeft.x = Math.min(point.x, topLeft.x);
                topLeft.y = Math.min(point.y, topLeft.y);
            }

            if (bottomRight == null) {
                bottomRight = new Point(point.x, point.y);
            } else {
                bottomRight.x = Math.max(point.x, bottomRight.x);
                bottomRight.y = Math.max(point.y, bottomRight.y);
            }
        }
        // 外接矩形中心
        Point midPt = new Point((topLeft.x + bottomRight.x) / 2, (topLeft.y + bottomRight.y) / 2);

        // Sorts points by the angle bucket returned by angleOf around the box centre.
        // Collections.sort is stable, so points in the same bucket keep their input order.
        class PointDComparator implements Comparator<Point> {
            final Point center;

            public PointDComparator(Point center) {
                this.center = center;
            }

            public int compareByAngle(Point lhs, Point rhs) {
                // Both angles are already whole numbers, so ceil of their difference is just that
                // difference and its sign gives the order.
                return (int) Math.ceil(OpenCvUtils.angleOf(center, lhs) - OpenCvUtils.angleOf(center, rhs));
            }

            @Override
            public int compare(Point lhs, Point rhs) {
                return compareByAngle(lhs, rhs);
            }
        }

        // Needs at least four points; for the box (0,0),(100,0),(100,50),(0,50) with centre
        // (50,25), the buckets are -1, 1, 2 and 5, giving top-left, top-right, bottom-right,
        // bottom-left.
        Collections.sort(corners, new PointDComparator(midPt));
        // Within the first pair the smaller x becomes r1 and within the second pair the larger x
        // becomes r3, so the list ends up as top-left, top-right, bottom-right, bottom-left; any
        // points past the fourth are dropped by clear().
        Point r1 = corners.get(0).x < corners.get(1).x ? corners.get(0) : corners.get(1);
        Point r2 = corners.get(0).x < corners.get(1).x ? corners.get(1) : corners.get(0);
        Point r3 = corners.get(2).x < corners.get(3).x ? corners.get(3) : corners.get(2);
        Point r4 = corners.get(2).x < corners.get(3).x ? corners.get(2) : corners.get(3);
        corners.clear();
        corners.add(r1);
        corners.add(r2);
        corners.add(r3);
        corners.add(r4);
    }

    /**
     * atan2 lies in (-π, π]; adding 3π/4 moves the top-left direction near 0. Java's % keeps the
     * sign of its left operand, so the value stays in (-π/4, 7π/4], and floor turns it into an
     * integer bucket from -1 to 5.
     */
    private static double angleOf(Point center, Point pt) {
        double v1 = pt.x - center.x;
        double v2 = pt.y - center.y;
        return Math.floor((Math.atan2(v2, v1) + 3 * Math.PI / 4) % (2 * Math.PI));
    }


    /**
     * Returns null unless exactly four corners are given. orderCorners reorders the caller's list
     * in place, and that sorted list is then used as the transform source.
     */
    private static Mat warpPerspective(Mat src, List<Point> corners) {
        Size size = null;
        Mat dst = null;
        if (corners.size() == 4) {
            OpenCvUtils.orderCorners(corners);
            List<Point> ordered = corners;

            double W = src.cols();
            double H = src.rows();
            size = estimateSize(W, H, ordered);
            List<Point> newCorners = new ArrayList<>();
            newCorners.add(new Point(0, 0));
            newCorners.add(new Point(size.width, 0));
            newCorners.add(new Point(size.width, size.height));
            newCorners.add(new Point(0, size.height));
            ordered = newCorners;
            // Source corners pair in order with the target rectangle's corners (0,0), (w,0), (w,h)
            // and (0,h), so the ordering above decides which image corner becomes the top-left.
            Mat s = Converters.vector_Point2f_to_Mat(corners);
            Mat d = Converters.vector_Point2d_to_Mat(ordered);
            // getPerspectiveTransform takes two four-point Mats of 32-bit float pairs.
            s.convertTo(s, CvType.CV_32FC2);
            d.convertTo(d, CvType.CV_32FC2);
            dst = new Mat(size, src.type());
            Imgproc.warpPerspective(src, dst, Imgproc.getPerspectiveTransform(s, d), size);
        }
        return dst;
    }

    /**
     * 根据四个角点估算矫正后图像的宽高
     */
    public static Size estimateSize(double W, double H, List<Point> corners) {
        //按照p1, p2 , p4 ,p3 的顺序来
        List<Point> ordered = new ArrayList<>(corners);
        // The input order is top-left, top-right, bottom-right, bottom-left; the swap gives p1
        // top-left, p2 top-right, p3 bottom-left and p4 bottom-right.
        Collections.swap(ordered, 2, 3);

        double PW2 = W / 2.0;
        double PH2 = H / 2.0;

        // d21 and d34 are the top and bottom edges, and d14 and d23 the left and right edges;
        // visibleRatio is the longest horizontal edge over the longest vertical edge in pixels.
        double d21 = distance(ordered.get(0), ordered.get(1));
        double d34 = distance(ordered.get(2), ordered.get(3));
        double d14 = distance(ordered.get(0), ordered.get(2));
        double d23 = distance(ordered.get(1), ordered.get(3));
        double maxD21Or34 = Math.max(d21, d34);
        double maxD14Or23 = Math.max(d14, d23);
        double visibleRatio = maxD21Or34 / maxD14Or23;
        double[] pt1 = new double[3];
        pt1[0] = ordered.get(0).x;
        pt1[1] = ordered.get(0).y;
        pt1[2] = 1;
        double[] pt2 = new double[3];
        pt2[0] = ordered.get(1).x;
        pt2[1] = ordered.get(1).y;
        pt2[2] = 1;
        double[] pt3 = new double[3];
        pt3[0] = ordered.get(2).x;
        pt3[1] = ordered.get(2).y;
        pt3[2] = 1;
        double[] pt4 = new double[3];
        pt4[0] = ordered.get(3).x;
        pt4[1] = ordered.get(3).y;
        pt4[2] = 1;
        // The corners are treated as homogeneous (x, y, 1) vectors; m2 and m3 are ratios of triple
        // products that scale p2 and p3 so that p1 and p4 become consistent with a flat rectangle.
        double m2 = Number.dot(Number.crossProduct(pt1, pt4), pt3) / Number.dot(Number.crossProduct(pt2, pt4), pt3);
        double m3 = Number.dot(Number.crossProduct(pt1, pt4), pt2) / Number.dot(Number.crossProduct(pt3, pt4), pt2);

        // p1 and p2 are the scaled edge directions from the top-left corner along the top and left
        // sides.
        double[] p1 = Number.subtract(Number.scale(pt2, m2), pt1);
        double[] p2 = Number.subtract(Number.scale(pt3, m3), pt1);

        // f
        double n33 = p1[2] * p2[2];
        // Focal length comes from requiring the two edge directions to be perpendicular in 3-D,
        // with the principal point at the image centre; abs keeps the square root defined when
        // noise makes the term negative.
        double focal = Math.sqrt(Math.abs(-(1.0 / n33) * (p1[0] * p2[0] - (p1[0] * p2[2] + p1[2] * p2[0]) * PW2
                + n33 * PW2 * PW2
                + (p1[1] * p2[1] - (p2[2] * p1[1] + p1[2] * p2[1]) * PH2 + n33 * PH2 * PH2))));

        // K is the camera matrix built from that focal length and the centre (PW2, PH2); A1 and A2
        // below are the squared lengths of p1 and p2 after applying its inverse.
        double[][] K = new double[3][3];
        K[0][0] = focal;
        K[0][1] = 0;
        K[0][2] = PW2;
        K[1][0] = 0;
        K[1][1] = focal;
        K[1][2] = PH2;
        K[2][0] = 0;
        K[2][1] = 0;
        K[2][2] = 1;

        double[][] Kt = Number.transpose2(K);

        Array2DRowRealMatrix KtMat = new Array2DRowRealMatrix(Kt);
        double[][] KtInv = Number.inverse(KtMat).getData();

        Array2DRowRealMatrix KMat = new Array2DRowRealMatrix(K);
        double[][] KInv = Number.inverse(KMat).getData();

        // When m2 or m3 is within 0.001 of 1, the focal estimate is unusable, so the plain ratio
        // of the edge directions' x/y lengths is used as the aspect ratio instead.
        double k1 = (m2 - 1);
        double k2 = (m3 - 1);
        boolean isK1K2_1 = Math.abs(k1) < 0.001;
        boolean isK2K2_1 = Math.abs(k2) < 0.001;

        double aspectRatio;
        if (isK1K2_1 || isK2K2_1)
            aspectRatio = Math.sqrt((p1[0] * p1[0] + p1[1] * p1[1]) / (p2[0] * p2[0] + p2[1] * p2[1]));
        else {
            double A1 = Number.dot(Number.multiplyByMatrix(Number.multiplyByMatrix(p1, KtInv), KInv), p1);
            double A2 = Number.dot(Number.multiplyByMatrix(Number.multiplyByMatrix(p2, KtInv), KInv), p2);
            aspectRatio = Math.sqrt(A1 / A2);
        }

        int width = 0;
        int height = 0;

        // One side keeps its longest pixel length and the other is derived from the aspect ratio:
        // edges 400 and 300 (visibleRatio 1.333) with aspectRatio 1.2 give width 400 and height
        // (int)(400/1.2) = 333.
        if (aspectRatio < visibleRatio) {
            width = (int) (maxD21Or34);
            height = (int) (width / aspectRatio);
        } else {
            height = (int) maxD14Or23;
            width = (int) (aspectRatio * height);
        }
        return new Size(width, height);
    }


    /**
     * When crop is enabled, NORM_MINMAX stretches the values so the darkest becomes 0 and the
     * brightest 255; otherwise the same Mat object is returned.
     */
    private static Mat enhance(Mat src, ScanInfo scanInfo) {
        Mat enhanced = src;
        if (scanInfo.getCropEnabled()) {
            enhanced = new Mat();
            Core.normalize(src, enhanced, 0, 255, Core.NORM_MINMAX);
        }
        return enhanced;
    }

    /**
     * Images that already match the scan area come back unchanged. Otherwise the stored corners
     * are scaled to the current image before warping.
     */
    private static Mat warpByScan(Mat src, ScanInfo scanInfo) {
        Size originalDensity = scanInfo.getSize();
        if (scanInfo.hasMatchingArea()) {
            return src;
        }
        // The corners are stored relative to scanInfo.getSize(), so each axis is scaled
        // separately: a stored size of 1000x750 with a 2000x1500 image turns (100,50) into
        // (200,100).
        double factorW = src.width() / originalDensity.width;
        double factorH = src.height() / originalDensity.height;
        List<PointD> original = scanInfo.getPoints().getPoints();
        List<Point> corners = new ArrayList<>();
        for (PointD pointD : original) {
            corners.add(new Point(pointD.x * factorW, pointD.y * factorH));
        }
        // The source Mat is released only after a successful warp; on null or an exception the
        // original image is returned untouched.
        try {
            Mat warped = warpPerspective(src, corners);
            if (warped != null) {
                src.release();
                src = warped;
            }
        } catch (Exception e) {
            // 失败时返回原图
        }
        return src;
    }

    /**
     * 透视变换并优化
     */
    public static Mat correctImage(Mat src, ScanInfo scanInfo) {
        return correctImageWithDebug(src, scanInfo, null);
    }

    /**
     * The two stages run in order, each inside its own try, so a failure in warping still lets
     * enhancement run on the unwarped image. debug may be null, and each markStart is paired with
     * a logElapsed under the same label.
     */
    public static Mat correctImageWithDebug(Mat src, ScanInfo scanInfo, Debug debug) {
        // 1.透视变换，
        if (debug != null)
            debug.markStart("透视变换，截取拉伸");
        try {
            src = warpByScan(src, scanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (debug != null)
            debug.logElapsed("透视变换，截取拉伸");
        //2. 优化
        if (debug != null)
            debug.markStart("优化");
        // enhance receives whatever the warp stage left in src, warped or original.
        try {
            src = enhance(src, scanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (debug != null)
            debug.logElapsed("优化");
        return src;
    }
}
