/*
 * Draws the same kind of translucent four-corner outline as an ordinary View, animated by the
 * framework's scroll pass rather than a separate thread. On each draw, computeScroll moves every
 * corner in currentPoints to the position of its matching Scroller, or onto targetPoints once that
 * scroller has finished, and then invalidates to schedule the next pass. onDraw paints the outline
 * and then the thumbnail over it.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.tools.SysUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanInfoView extends View {


    Paint linePaint;
    private Bitmap thumbnail;

    private Paint fillPaint;

    /**
     * Divisor applied to every corner coordinate in drawQuad.
     */
    float scale = 1;

    /**
     * Content size inside the padding, updated on each measure pass.
     */
    int viewWidth, viewHeight;

    /**
     * targetPoints, currentPoints and scrollers are read by the same index, so scroller i moves
     * corner i and all three lists need the same length.
     */
    private final List<PointD> targetPoints = new ArrayList<>();
    private final List<PointD> currentPoints = new ArrayList<>();
    private final List<Scroller> scrollers = new ArrayList<>();
    private final AtomicInteger counter = new AtomicInteger(0);

    public ScanInfoView(Context context) {
        super(context);
    }

    public ScanInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScanInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Closes a path through the four corners in list order, each divided by scale, and draws the
     * fill at alpha 89 of 255 beneath the stroke; any other number of points draws nothing.
     */
    private void drawQuad(Canvas canvas, List<PointD> points) {
        if (canvas == null || points == null || points.size() != 4) {
            return;
        }
        if (linePaint == null) {
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            linePaint.setColor(Color.parseColor("#3296FF"));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(SysUtils.dpToPx(getContext(), 2.5f));

        }
        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.parseColor("#3296FF"));
            fillPaint.setAlpha(89);
        }
        Path path = new Path();
        path.moveTo((float) points.get(0).x / scale, (float) points.get(0).y / scale);
        path.lineTo((float) points.get(1).x / scale, (float) points.get(1).y / scale);
        path.lineTo((float) points.get(2).x / scale, (float) points.get(2).y / scale);
        path.lineTo((float) points.get(3).x / scale, (float) points.get(3).y / scale);
        path.close();
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, linePaint);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // No corner moves until all three lists hold entries.
        if (scrollers.isEmpty()) {
            return;
        }
        if (currentPoints.isEmpty()) {
            return;
        }
        if (targetPoints.isEmpty()) {
            return;
        }
        // each corner follows its scroller, snapping to the target once the scroll is done
        for (int i = 0; i < scrollers.size(); i++) {
            Scroller scroller = scrollers.get(i);
            PointD current = currentPoints.get(i);
            PointD target = targetPoints.get(i);
            if (scroller.computeScrollOffset()) {
                current.x = scroller.getCurrX();
                current.y = scroller.getCurrY();
            } else {
                current.x = target.x;
                current.y = target.y;
            }
        }
        // Invalidating requests another draw, which calls computeScroll again and so continues the
        // animation.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!currentPoints.isEmpty()) {
            drawQuad(canvas, currentPoints);
        }
        // The thumbnail is drawn last, at the top-left, over the outline.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            canvas.drawBitmap(thumbnail, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    }


    /**
     * The new bitmap appears on the next draw, because this method does not call invalidate.
     */
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
