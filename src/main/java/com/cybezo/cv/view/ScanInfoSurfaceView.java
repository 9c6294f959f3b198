/*
 * Draws an animated quadrilateral outline on a transparent surface, using its own render thread.
 * Callers pass corner points through setPoints, and under pointsLock those points become the
 * target; computeOffsets splits the gap from the drawn corners into equal per-frame steps. The
 * thread started in onAttachedToWindow waits until a surface exists and the view is not paused. It
 * then calls drawFrame about every 22 ms, which moves the drawn corners one step and paints the
 * outline and an optional thumbnail. The surface callbacks and onDetachedFromWindow control that
 * loop through surfaceLock.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.tools.SysUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanInfoSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * The render loop reads this flag; while it is true the thread waits instead of drawing.
     */
    private boolean paused;


    /**
     * Set when the view leaves its window; the render loop returns as soon as it sees it.
     */
    private boolean stopped;


    /**
     * Current surface holder, null whenever no surface exists; drawFrame and the render loop skip
     * their work while it is null.
     */
    private SurfaceHolder holder;
    /**
     * Guards holder and stopped, and is the monitor the render thread waits on.
     */
    private final Object surfaceLock = new Object();
    private final Object thumbnailLock = new Object();
    /**
     * Guards latestPoints, basePoints, offsets and remainingSteps, which both setPoints and the
     * render thread change.
     */
    private final Object pointsLock = new Object();

    /**
     * The most recent four corners from setPoints, where the animation ends.
     */
    private final List<PointD> latestPoints = new ArrayList<>();
    /**
     * Corners as currently drawn; advancePoints moves them in place toward latestPoints.
     */
    private final List<PointD> basePoints = new ArrayList<>();

    private Thread thread;

    private Paint strokePaint;
    private Paint fillPaint;

    private Bitmap thumbnail;

    private float scale = 1f;

    /**
     * Per-corner step added to basePoints on each frame; when this list is empty the outline stays
     * still.
     */
    private final List<PointD> offsets = new ArrayList<>();

    /**
     * Frames left in the current animation; computeOffsets sets it and drawFrame counts it down.
     */
    private int remainingSteps = 0;

    /**
     * Counts consecutive empty calls to setPoints while an outline is shown.
     */
    private final AtomicInteger idleCount = new AtomicInteger(0);

    public ScanInfoSurfaceView(Context context) {
        super(context);
        paused = false;
        stopped = false;
        init();
    }

    public ScanInfoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paused = false;
        stopped = false;
        init();
    }

    public ScanInfoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paused = false;
        stopped = false;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScanInfoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paused = false;
        stopped = false;
        init();
    }

    /**
     * Builds a closed path through the four corners in list order, dividing each coordinate by
     * scale, and draws the translucent fill first so the stroke lies on top. A list without
     * exactly four points draws nothing, and the paints are created on first use.
     */
    private void drawOutline(Canvas canvas, List<PointD> points) {
        if (canvas == null || points == null || points.size() != 4) {
            return;
        }
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            strokePaint.setColor(Color.parseColor("#3296FF"));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(SysUtils.dpToPx(getContext(), 2.5f));

        }
        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.parseColor("#3296FF"));
            fillPaint.setAlpha(76);
        }
        Path path = new Path();
        path.moveTo((float) points.get(0).x / scale, (float) points.get(0).y / scale);
        path.lineTo((float) points.get(1).x / scale, (float) points.get(1).y / scale);
        path.lineTo((float) points.get(2).x / scale, (float) points.get(2).y / scale);
        path.lineTo((float) points.get(3).x / scale, (float) points.get(3).y / scale);
        path.close();

        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

    }

    private void init() {
        SurfaceHolder holder = this.getHolder();
        // Places this surface above a media surface beneath it, and the translucent format lets
        // cleared pixels show what lies below.
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
    }


    private void drawFrame() {
        SurfaceHolder holder = this.holder;
        if (holder == null) {
            return;
        }
        // lockCanvas can return null while the surface is not ready, in which case the frame is
        // skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {

            // Clears the whole surface to transparent so the previous frame's outline does not
            // remain.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            synchronized (pointsLock) {
                List<PointD> actual = advancePoints();
                if (actual != null && !actual.isEmpty()) {
                    drawOutline(canvas, actual);
                }
                // the animation toward the latest points ends after the planned number of frames
                --remainingSteps;
                // With 6 planned steps, offsets are cleared after the sixth frame, so later frames
                // redraw the reached corners without moving them.
                if (remainingSteps <= 0) {
                    offsets.clear();
                }
            }

            synchronized (thumbnailLock) {
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    // The thumbnail is drawn after the outline, at the top-left, so it covers any
                    // outline beneath it.
                    canvas.drawBitmap(thumbnail, 0, 0, null);
                }
            }

        } finally {
            // Posting in finally returns the locked canvas even if drawing throws, so the surface
            // can be locked again on the next frame.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Sleep between frames in milliseconds, also used as the per-frame time when sizing the
     * animation.
     */
    private static final double FRAME_TIME = 22;
    private static final long FRAME_INTERVAL = 150;

    // Splits the move from the drawn points to the latest points into equal per-frame steps.
    private void computeOffsets() {
        // Old offsets are dropped first, so every early return below leaves the outline standing
        // still.
        offsets.clear();

        if (basePoints.isEmpty()) {
            return;
        }

        if (basePoints.size() != 4) {
            return;
        }

        if (latestPoints.isEmpty()) {
            return;
        }
        if (latestPoints.size() != 4) {
            return;
        }

        // 150 / 22 is about 6.82, floored to 6 steps; a corner moving from x 100 to x 160 then
        // gets an x offset of 10 per frame.
        remainingSteps = (int)Math.floor((double)FRAME_INTERVAL/FRAME_TIME);

        for (int i = 0; i < 4; i++) {
            PointD base = basePoints.get(i);
            PointD target = latestPoints.get(i);
            double dX = target.x - base.x;
            double dY = target.y - base.y;
            PointD offset = new PointD();
            offset.x = dX / remainingSteps;
            offset.y = dY / remainingSteps;
            offsets.add(offset);
        }
    }

    /**
     * Both callers already hold pointsLock; once basePoints is empty, advancePoints ignores any
     * leftover offsets.
     */
    private void clearPoints() {
        latestPoints.clear();
        basePoints.clear();
        wakeRenderer();
    }

    /**
     * Wakes any thread waiting on surfaceLock so that it checks its wait condition again.
     */
    private void wakeRenderer() {
        synchronized (surfaceLock) {
            surfaceLock.notifyAll();
        }
    }

    /**
     * Adds one offset step to each of the four drawn corners and returns basePoints itself,
     * whether or not it moved it; only drawFrame calls this, under pointsLock.
     */
    private List<PointD> advancePoints() {

        if (offsets.isEmpty()) {
            return basePoints;
        }

        if (basePoints.isEmpty()) {
            return basePoints;
        }
        if (basePoints.size() != 4) {
            return basePoints;
        }

        if (basePoints.size() == offsets.size()) {
            for (int i = 0; i < 4; i++) {
                PointD point = basePoints.get(i);
                PointD offset = offsets.get(i);
                point.x += offset.x;
                point.y += offset.y;
            }
        }
        return basePoints;
    }

    /**
     * Clears both point lists so the next frame draws no outline; returns without doing anything
     * if no target points are held.
     */
    public synchronized void reset() {
        synchronized (pointsLock) {
            if (latestPoints.isEmpty()) {
                return;
            }
            clearPoints();
        }
    }

    /**
     * Sets the target corners and the coordinate scale. A null or empty list does not hide the
     * outline at once: the fifth consecutive empty call (count > 4) clears it, and any non-empty
     * call resets the count.
     */
    public void setPoints(List<PointD> mPoints, float scale) {
        this.scale = scale;
        synchronized (pointsLock) {
            if (mPoints == null || mPoints.isEmpty()) {
                if (latestPoints.isEmpty()) {
                    idleCount.set(0);
                    return;
                }
                // clear the outline only after several consecutive empty detections
                int count = idleCount.addAndGet(1);
                if (count > 4) {
                    clearPoints();
                }
                return;
            }

            idleCount.set(0);
            latestPoints.clear();
            latestPoints.addAll(mPoints);
            // On the first detection the drawn corners start at the target and share its PointD
            // objects, so the offsets come out as zero and the outline appears without sliding.
            if (basePoints.isEmpty()) {
                basePoints.addAll(latestPoints);
            }
            computeOffsets();
            wakeRenderer();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stopped = false;
        // Detaching drops the thread, so a new one is created here; a Thread can only be started
        // once.
        if (thread == null) {
            thread = new Thread(this);
        }
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (surfaceLock) {
            // Setting stopped and notifying under the same lock wakes a render thread blocked in
            // wait, so it can exit.
            stopped = true;
            surfaceLock.notifyAll();
        }
        thread = null;
    }

    @Override
    public void run() {

        while (!stopped) {
            synchronized (surfaceLock) {
                // Waits while no surface exists or the view is paused; notifyAll from other
                // methods makes it check again.
                while ((holder == null || paused) && !stopped) {
                    try {
                        surfaceLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // stopped is checked after the wait and again after the sleep, so a detach in between
            // ends the loop before any drawing.
            if (stopped) {
                return;
            }

            try {
                Thread.sleep((long) FRAME_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (stopped) {
                return;
            }

            drawFrame();
        }
    }


    public void setPaused(boolean paused) {
        this.paused = paused;
    }


    public void setThumbnail(Bitmap thumbnail) {
        synchronized (thumbnailLock) {
            this.thumbnail = thumbnail;
            wakeRenderer();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (surfaceLock) {
            // Both surfaceCreated and surfaceChanged store the holder under surfaceLock.
            this.holder = holder;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (surfaceLock) {
            this.holder = holder;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (surfaceLock) {
            // Clearing the holder makes the render loop wait and drawFrame return early until a
            // new surface is created.
            this.holder = null;
        }
    }
}
