/*
 * Describes one scanned image: its file path, pixel size, the angle and corner points it started
 * with, and the current rotation, points, crop switch and flag that editing changes. It travels
 * between components as a Parcelable, whose field order in writeToParcel and in the Parcel
 * constructor must match. It also derives the path of the processed output image from the current
 * points and the crop switch.
 */
package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybezo.cv.tools.SecurityUtils;
import com.cybezo.opencv.OpenCvUtils;

import java.io.File;
import java.util.ArrayList;

import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ScanInfo implements Parcelable {
    private final String path;
    private final Angle originalAngle;
    private Angle rotation;
    private final int width;
    private final int height;
    private final PointInfo originalPoints;
    private PointInfo points;
    private boolean cropEnabled = true;
    private boolean flagged = false;


    /**
     * Reads fields in the exact order writeToParcel writes them; both angles are stored as degrees
     * and mapped back through Angle.valueOf.
     */
    protected ScanInfo(Parcel in) {
        path = in.readString();
        originalAngle = Angle.valueOf(in.readInt());
        rotation = Angle.valueOf(in.readInt());
        width = in.readInt();
        height = in.readInt();
        originalPoints = in.readParcelable(PointInfo.class.getClassLoader());
        points = in.readParcelable(PointInfo.class.getClassLoader());
        cropEnabled = in.readByte() != 0;
        flagged = in.readByte() != 0;
    }

    /**
     * Degrees other than 90, 180 or 270 become angle_0.
     */
    public void setRotation(int value) {
        rotation = Angle.valueOf(value);
    }

    public void setPoints(PointInfo points) {
        this.points = points;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public PointInfo getPoints() {
        return points;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public String getPath() {
        return path;
    }

    public Angle getRotation() {
        return rotation;
    }


    /**
     * Original and current points get separate lists, so replacing or editing the current list
     * leaves the original list intact, although both lists hold the same PointD objects; the
     * rotation starts equal to the original angle.
     */
    public ScanInfo(String path, PointInfo points, int angle, int width, int height) {
        this.path = path;
        originalPoints = new PointInfo(points);
        originalAngle = Angle.valueOf(angle);
        this.width = width;
        this.height = height;
        rotation = originalAngle;
        this.points = new PointInfo(originalPoints);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getCropEnabled() {
        return cropEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        // Two scans count as equal when their paths match, whatever their points, rotation or
        // flags.
        if (obj instanceof ScanInfo) {
            return ((ScanInfo) obj).getPath().equals(this.path);
        }
        return false;
    }

    // Whether the points enclose the whole image area
    public boolean hasMatchingArea() {
        // Computes the area of the polygon formed by the current points and compares it with width
        // times height within 0.1; for a 100 by 50 image, the corners (0,0), (100,0), (100,50) and
        // (0,50) give 5000 and return true.
        ArrayList<PointD> pointsList = points.getPoints();
        double area = Imgproc.contourArea(OpenCvUtils.toMat(pointsList));
        return Math.abs(area - width * height) < 0.1d;
    }

    public Size getSize() {
        return new Size(width, height);
    }

    public String getImagePath() {

        // Builds a key from the path, each point's x and y run together, and the crop switch, for
        // example the path, then "1.02.0" for point (1.0, 2.0), then "true". Because the crop
        // switch is always appended, the key is never empty, so md5 always gets real input. The
        // hashed key names a .jpg beside the source image, so any change in points or crop switch
        // gives a new file name, while a change in rotation does not.
        StringBuilder sb = new StringBuilder(path);
        ArrayList<PointD> pointDS = points.getPoints();
        if (pointDS.isEmpty()) {
            sb.append("empty");
        } else {
            for (PointD point : pointDS) {
                sb.append(point.x).append(point.y);
            }
        }
        sb.append(cropEnabled);
        return new File(new File(path).getParentFile(), SecurityUtils.md5(sb.toString()) + ".jpg").getAbsolutePath();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(originalAngle.degrees);
        dest.writeInt(rotation.degrees);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(originalPoints, flags);
        dest.writeParcelable(points, flags);
        dest.writeByte((byte) (cropEnabled ? 1 : 0));
        dest.writeByte((byte) (flagged ? 1 : 0));
    }


    public static final Creator<ScanInfo> CREATOR = new ScanInfoCreator();
}
