/*
 * Draws a circular magnifier near the top-left corner that shows the image around the corner being
 * dragged, at twice its size, with the selection outline on top. setSource supplies the image and
 * its ScanInfo. showDot supplies the dragged corner and all corners in original-image coordinates,
 * and a null dot hides the lens.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖动角点时在左上角放大显示角点附近的图片
 */
public class DotZoomView extends View {
    private static final float ZOOM = 2f;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScanInfo scanInfo;
    private Bitmap bitmap;
    private PointD dot;
    private final List<PointD> points = new ArrayList<>();

    public DotZoomView(Context context) {
        super(context);
        linePaint.setColor(Color.parseColor("#3296FF"));
        linePaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(SysUtils.dpToPx(context, 2));
    }

    public synchronized void setSource(ScanInfo scanInfo, Bitmap bitmap) {
        this.scanInfo = scanInfo;
        this.bitmap = bitmap;
        postInvalidate();
    }

    public synchronized void showDot(PointD dot, List<PointD> points) {
        // The dot is copied, but the list keeps the caller's point objects.
        this.dot = dot == null ? null : dot.copy();
        this.points.clear();
        if (points != null) {
            this.points.addAll(points);
        }
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dot == null || scanInfo == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The lens has a radius of 60dp, and its edge sits 16dp inside the padding.
        float radius = SysUtils.dpToPx(getContext(), 60);
        float cx = getPaddingLeft() + radius + SysUtils.dpToPx(getContext(), 16);
        float cy = getPaddingTop() + radius + SysUtils.dpToPx(getContext(), 16);
        // Corners are in original-image pixels while the bitmap may be smaller. For example, a
        // 4000-pixel-wide original shown from a 1000-wide bitmap gives 0.25, so x 2000 lands at
        // 500.
        float sample = (float) (bitmap.getWidth() / scanInfo.getSize().width);
        Path clip = new Path();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // Black fills any part of the lens that the image does not cover.
        canvas.drawColor(Color.BLACK);
        // Read bottom-up, these steps move the dot to the origin, rotate the image the way the
        // preview does, double its size and place it at the lens center. As a result, the dot
        // always sits in the middle of the lens.
        canvas.translate(cx, cy);
        canvas.scale(ZOOM, ZOOM);
        canvas.rotate(scanInfo.getRotation().getValue());
        canvas.translate((float) -dot.x * sample, (float) -dot.y * sample);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (points.size() == 4) {
            Path quad = new Path();
            quad.moveTo((float) points.get(0).x * sample, (float) points.get(0).y * sample);
            for (int i = 1; i < 4; i++) {
                quad.lineTo((float) points.get(i).x * sample, (float) points.get(i).y * sample);
            }
            quad.close();
            // Divided by the zoom so the outline is still 2dp wide after the canvas is scaled.
            linePaint.setStrokeWidth(SysUtils.dpToPx(getContext(), 2) / ZOOM);
            canvas.drawPath(quad, linePaint);
        }
        canvas.restore();
        // The border is drawn after restore, so it is neither clipped nor scaled.
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
