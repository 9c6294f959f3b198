/*
 * A custom FrameLayout that inflates the scan overlay, darkens everything outside the viewfinder
 * view and moves a scan line through the scan area. It also draws dots for possible result points.
 * init reads the scan area and line heights from the inflated children's layout params, and
 * startScanAnimation uses them as its travel range. Points are added under a lock on the current
 * list, and postInvalidate lets callers add them from off the UI thread. Each onDraw swaps in a
 * fresh list, so a batch of points is drawn once and then held as the last batch.
 */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public class ScanViewer extends FrameLayout {

    private int topMargin = 0;// 扫码取景框的顶距
    private int flashlightHeight = 0;// 扫描线动画高度
    private int resultPointColor;// 扫描特征点颜色
    private int cameraScanHeight = 0;// 扫描动画区域高度
    private Paint paint;
    private View scanFrame;// 扫描取景框
    private View flashlightView;// 扫描线动画View
    private RelativeLayout cameraScanView;
    private List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;

    public ScanViewer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ScanViewer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanViewer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 绘制扫码取景框以外的阴影遮罩
     *
     * @param canvas
     * @param frame
     */
    private void drawViewfinderMask(Canvas canvas, Rect frame) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(Color.parseColor("#80000000"));

        // Four strips cover the areas above, left of, right of and below the frame. The +1 on
        // right and bottom treats those edges as inclusive, so the strips begin just outside the
        // frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * 开启扫描线的动画
     */
    public void startScanAnimation() {
        flashlightView.setVisibility(View.VISIBLE);
        // The line starts one line height above the scan area and ends one line height below it,
        // so it enters and leaves fully. For example, with an area of 300 and a line of 10, it
        // moves from -10 to 310 every 1.5 s and restarts each cycle.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                -flashlightHeight, cameraScanHeight + flashlightHeight);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(1500);
        flashlightView.startAnimation(translateAnimation);
    }

    protected void init(Context context) {
        // Initialize these once for performance rather than calling them every time in onDraw().
        resultPointColor = ContextCompat.getColor(context, R.color.zxing_possible_result_points);

        possibleResultPoints = new ArrayList<>(5);
        lastPossibleResultPoints = null;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 让 onDraw 被调用
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.zxing_scanviewer, this);

        flashlightView = findViewById(R.id.scan_flashlight);
        scanFrame = findViewById(R.id.scanViewer);
        flashlightView.setAlpha(0.8f);
        cameraScanView = (RelativeLayout) findViewById(R.id.camera_scan);
        // Both heights are the declared layout param values, not measured sizes, so the animation
        // range assumes fixed heights in the layout file.
        cameraScanHeight = cameraScanView.getLayoutParams().height;
        flashlightHeight = flashlightView.getLayoutParams().height;
        // The cast requires the viewfinder's parent in the inflated layout to be a LinearLayout;
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams frameLayout = (LinearLayout.LayoutParams) scanFrame.getLayoutParams();
        topMargin = frameLayout.topMargin;
    }

    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Once more than 20 points build up, only the newest 10 are kept. For example, adding
            // the 21st point clears indexes 0 to 10 and leaves 10.
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
        postInvalidate();
    }

    /**
     * 停止扫描线的动画， 并消失
     */
    public void stopScanAnimation() {
        flashlightView.clearAnimation();
        flashlightView.setVisibility(View.GONE);
    }

    /**
     * 根据当前取景框获取扫描框的宽高，以及宽高偏移值
     *
     * @return 获取扫码识别框的矩形大小，和偏移值
     */
    public Rect getFramingRect() {
        Rect rect = new Rect();
        // The visible rect is in the viewfinder's own coordinates. Offsetting it by the view's
        // left and top moves it into its parent's coordinates, the same rect that onDraw computes.
        scanFrame.getLocalVisibleRect(rect);
        rect.offset(scanFrame.getLeft(), scanFrame.getTop());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect frame = new Rect();
        scanFrame.getLocalVisibleRect(frame);
        frame.offset(scanFrame.getLeft(), scanFrame.getTop());

        drawViewfinderMask(canvas, frame);

        List<ResultPoint> currentPossible = possibleResultPoints;
        List<ResultPoint> currentLast = lastPossibleResultPoints;
        // With no new points, the last batch is dropped, so stale dots are forgotten after one
        // empty frame.
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            // The fresh list is installed before drawing, so points added during drawing go to the
            // next frame rather than into the list being iterated.
            possibleResultPoints = new ArrayList<>(5);
            lastPossibleResultPoints = currentPossible;
            paint.setAlpha(255);
            paint.setColor(resultPointColor);
            synchronized (currentPossible) {
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are relative to the frame's top-left corner, and each
                    // point is drawn as a circle of radius 6.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
        }
    }
}
