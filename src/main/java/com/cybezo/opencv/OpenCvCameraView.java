/*
 * Keeps the newest camera preview buffer in an OpenCV Mat so it can be copied out for scanning.
 * onCameraReady sizes a JavaCameraFrame from the preview parameters, and onFrame copies each
 * preview byte array into it. getConvertedFrame clones that buffer under the view's lock and can
 * convert the copy to RGBA. Only NV21 and YV12 previews can be converted.
 */
package com.cybezo.opencv;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.view.AbsCameraView;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class OpenCvCameraView extends AbsCameraView {

    private static final String TAG = "OpenCvCameraView";
    private Debug debug = new Debug(TAG);

    /**
     * Replaced whenever the camera becomes ready; until then it is null and incoming frames are
     * dropped.
     */
    private JavaCameraFrame frame;

    @Override
    protected void onCameraReady(Camera camera) {
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The old frame's native Mats are released before it is replaced.
            if (frame != null)
                frame.release();
            frame = new JavaCameraFrame(size.width,
                    size.height, camera.getParameters().getPreviewFormat());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFrame(byte[] data) {
        // Each preview overwrites the same buffer in place, starting at its first element.
        if (frame != null)
            frame.putData(0, 0, data);
    }

    public OpenCvCameraView(Context context) {
        super(context);
    }

    public OpenCvCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenCvCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OpenCvCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private static class JavaCameraFrame implements CameraBridgeViewBase.CvCameraViewFrame {
        Mat yuvMat;
        private Mat rgbaMat;
        private int previewFormat;
        private int width;

        private int height;

        public JavaCameraFrame(int width, int height, int previewFormat) {
            // Single-channel buffer for a YUV 4:2:0 frame: height rows of luminance plus height/2
            // rows of chroma. Example: a 640x480 preview gives a Mat of 720 rows by 640 columns.
            this(new Mat(height + (height / 2), width, CvType.CV_8UC1), width, height, previewFormat);
        }

        public JavaCameraFrame(Mat Yuv420sp, int width, int height, int previewFormat) {
            super();
            this.width = width;
            this.height = height;
            this.yuvMat = Yuv420sp;
            rgbaMat = new Mat();
            this.previewFormat = previewFormat;
        }


        /**
         * Mat.put treats offset and length as the starting row and column, not as a byte range.
         * Returns -1 when there is no buffer.
         */
        public int putData(int offset, int length, byte[] data) {
            if (yuvMat != null) {
                return yuvMat.put(offset, length, data);
            }
            return -1;
        }

        // Luminance plane of the preview data
        @Override
        public Mat gray() {
            // Returns a submatrix view of the first height rows that shares memory with yuvMat
            // rather than copying it.
            return yuvMat.submat(0, height, 0, width);
        }

        // Colour frame converted from the preview data
        @Override
        public Mat rgba() {
            // The conversion writes into the same rgbaMat each time, so every call overwrites the
            // Mat returned by the previous one; any other format throws.
            int convertMatFormat = 0;
            if (previewFormat == ImageFormat.NV21) {
                convertMatFormat = Imgproc.COLOR_YUV2RGBA_NV21;
            } else if (previewFormat == ImageFormat.YV12) {
                convertMatFormat = Imgproc.COLOR_YUV2RGB_I420;
            } else {
                throw new IllegalArgumentException("Preview Format can be NV21 or YV12");
            }
            Imgproc.cvtColor(yuvMat, rgbaMat, convertMatFormat, 4);
            return this.rgbaMat;
        }

        /**
         * Frees the native memory of both Mats; the frame must not be used afterwards.
         */
        public void release() {
            if (yuvMat != null)
                yuvMat.release();
            if (rgbaMat != null)
                rgbaMat.release();
        }

        public boolean isEmpty() {
            return yuvMat == null || yuvMat.empty();
        }
    }

    public synchronized Mat getConvertedFrame(boolean needConvert) {
        debug.markStart("转换照相机数据");
        Mat matCameraData = null;
        if (frame == null || frame.isEmpty()) {
            matCameraData = null;
        } else {
            // Cloning detaches the copy from the preview buffer, which later onFrame calls keep
            // overwriting.
            matCameraData = frame.yuvMat.clone();
        }

        // Without a frame an empty Mat is returned rather than null, and no elapsed time is
        // logged.
        if (matCameraData == null)
            return new Mat();
        else
            debug.logElapsed("转换照相机数据");

        // With needConvert false, the caller receives the raw YUV copy.
        if (!needConvert)
            return matCameraData;

        Mat result = new Mat();
        // Uses the view's current preview format, not the one recorded in the frame.
        int previewFormat = getPreviewFormat();
        if (previewFormat == ImageFormat.NV21) {
            Imgproc.cvtColor(matCameraData, result, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        } else if (previewFormat == ImageFormat.YV12) {
            Imgproc.cvtColor(matCameraData, result, Imgproc.COLOR_YUV2RGB_I420, 4);
        } else {
            throw new IllegalArgumentException("Preview Format can be NV21 or YV12");
        }
        return result;
    }
}
