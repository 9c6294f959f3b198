/*
 * Abstract base for one touch target in the pattern grid. PatternView calls init, places it
 * through setCenterX and setCenterY, hit-tests the finger with contains (a circle) and path
 * rectangles with containsPoint (a polygon), and starts a 20 ms timer animation when the target is
 * selected. Subclasses supply the radius, drawing, canvas size and per-frame progress. Equality
 * uses only column and row, so list lookups match any instance at the same cell.
 */
package com.cybezo.service.security.lock.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.Timer;

public abstract class Pattern {

    private Context context;
    /**
     * Supplies the colors and the redraw callback; PatternView passes itself here.
     */
    PatternInterface listener;
    private int column;
    private int row;
    private float centerX;
    private float centerY;
    private int size;

    private Timer timer;
    /**
     * tick is reset to 0 whenever the animation is reset; step is fixed at init.
     */
    int tick = 0;
    int step = 0;

    /**
     * Call before any other use. step is integer canvas size / 16, so for example 160 gives 10,
     * and a size below 16 gives 0.
     */
    public void init(Context context, int column, int row, PatternInterface listener, int size) {
        this.column = column;
        this.row = row;
        this.listener = listener;
        this.context = context;
        this.step = getCanvasSize() / 16;
        this.size = size;
    }


    protected int resolveSelectColor() {
        // With no listener, color 0 is returned.
        return listener != null ? listener.getSelectColor() : 0;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    protected int resolveErrorColor() {
        return listener != null ? listener.getErrorColor() : 0;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    protected abstract float getRadius();

    public abstract void draw(Canvas canvas, boolean selected, boolean error);

    public void setInterface(PatternInterface patternInterface) {
    }

    protected abstract void resetState();

    protected abstract int getCanvasSize();

    protected abstract void setProgress(float f);

    final boolean contains(float x, float y) {
        // This is a strict test, so a point exactly on the circle's edge is outside.
        return Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)) < getRadius();
    }

    /**
     * Ray casting tests whether this pattern's center lies inside the polygon, with a horizontal
     * ray to the right. Null or fewer than three vertices gives false. Each edge whose y range
     * half-openly contains centerY is intersected with that ray, and an odd crossing count means
     * inside. For example, with square (0,0),(10,0),(10,10),(0,10) and center (5,5), only the edge
     * at x=10 lies right of 5, which gives one crossing, so the center is inside.
     */
    final boolean containsPoint(PointF... points) {
        if (points != null && points.length >= 3) {
            int crossings = 0;
            //判断点是否再多边形内，射线法
            int length = points.length;
            for (int i = 0; i < length; i++) {
                PointF start = points[i];
                PointF end = points[(i + 1) % length];
                // Skipping horizontal edges avoids dividing by zero below. The half-open range
                // [min, max) keeps a shared vertex from being counted twice.
                if (start.y == end.y || centerY < Math.min(start.y, end.y) || centerY >= Math.max(start.y, end.y)) {
                    continue;
                }
                if ((centerY - start.y) * (end.x - start.x) / (end.y - start.y) + start.x > centerX) {
                    crossings++;
                }
            }
            return crossings % 2 == 1;
        } else {
            return false;
        }
    }

    /**
     * reset first cancels any running timer, so restarting never leaves two timers ticking. The
     * new task first fires after 20 ms and then every 20 ms, on the timer's background thread.
     */
    public final synchronized void startAnimation() {
        reset();
        timer = new Timer();
        timer.schedule(new Pattern$1(this), 20L, 20L);
    }

    /**
     * synchronized with startAnimation, because the timer thread and the UI thread can both reach
     * this state.
     */
    final synchronized void reset() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        resetState();
        tick = 0;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    @Override
    public boolean equals(Object o) {
        return o != null &&
                o instanceof Pattern &&
                column == ((Pattern) o).column &&
                row == ((Pattern) o).row;
    }

    @Override
    public String toString() {
        // For example, column 1 and row 2 give "(1,2)".
        return "(" + column + "," + row + ")";
    }

    public interface PatternInterface {
        /**
         * PatternView implements this interface. onChanged is used to ask for a redraw from
         * whichever thread the animation runs on.
         */
        public int getSelectColor();

        public int getErrorColor();

        public void onChanged();
    }
}
