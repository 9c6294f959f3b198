/*
 * Lets the user drag the four corners of a document selection drawn over a fitted image.
 * setScanInfo copies the corners, which stay in original-image coordinates. Each draw and touch
 * maps them through the same fit matrix that PreviewImageView uses, so the outline lines up with
 * the picture shown beneath. A press picks the nearest corner, moves change that corner in place,
 * and each event is reported to the listener. getModifiedPoints hands out copies. The methods that
 * touch the list are synchronized, so another thread can set or read points while the UI draws.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在图片上拖动选区的四个角点（坐标为原图坐标）
 */
public class DotModifyView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Working copy of the corners; drawing and dragging both need exactly four.
     */
    private final List<PointD> points = new ArrayList<>();
    private ScanInfo scanInfo;
    /**
     * Reference into points, so moving it edits the list directly; null while no corner is held.
     */
    private PointD touchedDot;
    private OnDotChangeListener listener;

    public interface OnDotChangeListener {
        /**
         * @param dot 正在拖动的角点，松手时为 null
         */
        void onDotChanged(PointD dot, List<PointD> points);
    }

    public DotModifyView(Context context) {
        this(context, null);
    }

    public DotModifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#3296FF"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(SysUtils.dpToPx(context, 2));
        dotPaint.setColor(Color.parseColor("#3296FF"));
    }

    public void setOnDotChangeListener(OnDotChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Each point is copied, so dragging never changes the ScanInfo's own points. postInvalidate
     * lets this be called from any thread.
     */
    public synchronized void setScanInfo(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
        points.clear();
        for (PointD point : scanInfo.getPoints().getPoints()) {
            points.add(point.copy());
        }
        postInvalidate();
    }

    public synchronized List<PointD> getModifiedPoints() {
        List<PointD> result = new ArrayList<>();
        for (PointD point : points) {
            result.add(point.copy());
        }
        return result;
    }

    /**
     * Rebuilt from the current view size on every call, so a resize is followed automatically.
     */
    private Matrix imageToView() {
        return PreviewImageView.fitMatrix((float) scanInfo.getSize().width, (float) scanInfo.getSize().height,
                scanInfo.getRotation().getValue(), getWidth(), getHeight());
    }

    private float[] toView(Matrix matrix, PointD point) {
        float[] xy = {(float) point.x, (float) point.y};
        matrix.mapPoints(xy);
        return xy;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Anything other than four corners is not drawn, since the outline is a quadrilateral.
        if (scanInfo == null || points.size() != 4) {
            return;
        }
        Matrix matrix = imageToView();
        Path path = new Path();
        float radius = SysUtils.dpToPx(getContext(), 8);
        for (int i = 0; i < points.size(); i++) {
            float[] xy = toView(matrix, points.get(i));
            if (i == 0) {
                path.moveTo(xy[0], xy[1]);
            } else {
                path.lineTo(xy[0], xy[1]);
            }
            canvas.drawCircle(xy[0], xy[1], radius, dotPaint);
        }
        path.close();
        canvas.drawPath(path, linePaint);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the gesture pass on when there is nothing to edit; otherwise every
        // event of the gesture is consumed.
        if (scanInfo == null || points.size() != 4) {
            return false;
        }
        Matrix matrix = imageToView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The search starts with a 32dp reach and shrinks it to each closer match, so the
                // nearest corner wins. For corners 20dp and 10dp away, the reach becomes 20 after
                // the first, and then the 10dp corner is taken.
                float touchRadius = SysUtils.dpToPx(getContext(), 32);
                touchedDot = null;
                for (PointD point : points) {
                    float[] xy = toView(matrix, point);
                    float distance = (float) Math.hypot(xy[0] - event.getX(), xy[1] - event.getY());
                    if (distance < touchRadius) {
                        touchedDot = point;
                        touchRadius = distance;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchedDot == null) {
                    break;
                }
                // Moves are converted back to image coordinates with the inverse fit matrix, then
                // clamped to 0..width and 0..height of the image.
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] xy = {event.getX(), event.getY()};
                inverse.mapPoints(xy);
                touchedDot.x = Math.max(0, Math.min(scanInfo.getSize().width, xy[0]));
                touchedDot.y = Math.max(0, Math.min(scanInfo.getSize().height, xy[1]));
                invalidate();
                break;
            }
            // Up, cancel and every other action release the corner, so the listener receives null,
            // which marks the end of the drag.
            default:
                touchedDot = null;
                break;
        }
        if (listener != null) {
            // Called for every event, the press included, and given the live list instead of a
            // copy.
            listener.onDotChanged(touchedDot, points);
        }
        return true;
    }
}
