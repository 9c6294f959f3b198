/*
 * Turns touches on a SinglePdfView into scrolling, flinging, pinch zoom, double-tap zoom and taps,
 * and decides when the parent PDFViewPager may take over a horizontal drag. The constructor
 * installs itself as the view's touch listener. onTouch ignores everything until enableTouch is
 * called. After that it first updates the pager's intercept flag from drag direction and page
 * edges, then feeds every event to the scale detector and the gesture detector, which call back
 * into the listener methods here. Pinch zoom is clamped to 1–4, and fling ranges come from the
 * page rectangle relative to the view.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.cybezo.decoder.pdf.util.AnimationManager;

/**
 *  Manages gestures and animations for a {@link SinglePdfView} instance.
 */

class HorizontalGestureManager implements
        GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {

    /** Pinch zoom object. */
    private ScaleGestureDetector scaleDetector;

    /** Drag, double tap and fling. */
    private GestureDetector gestureDetector;

    private SinglePdfView pdfView;
    private AnimationManager animationManager;

    /**
     * Set by onScroll whenever either axis can scroll, and cleared on ACTION_UP.
     */
    private boolean isScrolling = false;
    /**
     * True from onScaleBegin through onScaleEnd.
     */
    private boolean isScaling = false;
    private boolean touchEnabled = false;
    /**
     * Raw screen X recorded only at ACTION_DOWN, so each ACTION_MOVE delta is the total horizontal
     * travel since the finger went down.
     */
    private int lastTouchX = 0;

    HorizontalGestureManager(final SinglePdfView pdfViewInstance, final AnimationManager animationManager) {
        pdfView = pdfViewInstance;
        this.animationManager = animationManager;
        gestureDetector = new GestureDetector(pdfViewInstance.getContext(), this);
        scaleDetector = new ScaleGestureDetector(pdfViewInstance.getContext(), this);
        // setOnTouchListener replaces any touch listener the view already had.
        pdfViewInstance.setOnTouchListener(this);
    }

    /**
     * Handle the end of a scroll gesture.
     * @param event current event
     */
    private void handleTouchEnd(final MotionEvent event) {
        isScrolling = false;
        pdfView.finishScroll();
    }

    void enableTouch() {
        touchEnabled = true;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        // Each double tap steps the zoom: below 2 goes to 2, below 4 goes to 4, otherwise it
        // resets. For example 1 → 2 → 4 → reset.
        if (pdfView.getZoom() < 2) {
            pdfView.zoomWithAnimation(e.getX(), e.getY(), 2f);
        } else if (pdfView.getZoom() < 4) {
            pdfView.zoomWithAnimation(e.getX(), e.getY(), 4f);
        } else {
            pdfView.resetZoomWithAnimation();
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // A new touch stops a running fling or zoom animation so the finger takes over, and
        // finishAnimation lets the view settle its state.
        if (animationManager.isRunning()) {
            animationManager.stop();
            pdfView.finishAnimation();
        }
        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                           final float velocityY) {

        int currentX = (int) pdfView.getCurrentXOffset();
        int currentY = (int) pdfView.getCurrentYOffset();
        // Page rectangle in view coordinates, with the current offsets truncated to int.
        RectF bounds = new RectF(currentX, currentY, currentX + pdfView.getPageWidth(), currentY + pdfView.getPageHeight());
        RectF visibleRect = new RectF(0, 0, pdfView.getWidth(), pdfView.getHeight());

        float minX, minY, maxX, maxY;
        boolean flingX, flingY;

        // Determine minX and maxX; an axis that needs no fling stays where it is
        if (velocityX >= 0) {
            // A positive velocity moves content right, which is only possible while the left edge
            // is hidden. For a page 1500 wide in a 1000-wide view at offset -300, a positive fling
            // gives a range of -300..0, and a negative fling gives -500..-300, because the right
            // edge at 1200 overshoots the view by 200.
            flingX = bounds.left < visibleRect.left;
            minX = bounds.left;
            maxX = flingX ? visibleRect.left : bounds.left;
        } else {
            flingX = bounds.right > visibleRect.right;
            minX = flingX ? bounds.left - (bounds.right - visibleRect.right) : bounds.left;
            maxX = bounds.left;
        }

        // Determine minY and maxY
        if (velocityY >= 0) {
            // Same rule vertically; an axis that cannot move gets min equal to max, pinning it at
            // the current offset.
            flingY = bounds.top < visibleRect.top;
            minY = bounds.top;
            maxY = flingY ? visibleRect.top : bounds.top;
        } else {
            flingY = bounds.bottom > visibleRect.bottom;
            minY = flingY ? bounds.top - (bounds.bottom - visibleRect.bottom) : bounds.top;
            maxY = bounds.top;
        }

        // When neither axis can move, no fling starts and false lets the event go unhandled.
        if (flingX || flingY) {
            animationManager.startFling(currentX,
                    currentY, (int) velocityX, (int) velocityY,
                    (int) minX, (int) maxX,
                    (int) minY, (int) maxY);
            return true;
        }

        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {

        // The zoom is clamped to 1–4: zoom 3.5 with a pinch factor of 1.5 gives 5.25, which
        // becomes 4.
        float targetZoom = pdfView.getZoom() * detector.getScaleFactor();
        if (targetZoom < 1f) {
            targetZoom = 1f;
        } else if (targetZoom > 4f) {
            targetZoom = 4f;
        }
        isScaling = true;
        pdfView.zoomCenteredTo(targetZoom, new PointF(detector.getFocusX(), detector.getFocusY()));
        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        isScaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
        isScaling = false;
        pdfView.finishZoom();
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                            final float distanceX, final float distanceY) {

        boolean canScrollHorizontal = pdfView.isHorizontallyScrollable(),
                canScrollVertical = pdfView.isVerticallyScrollable();
        isScrolling = canScrollHorizontal || canScrollVertical;

        if (isScrolling) {
            // GestureDetector distances are previous minus current position, so they are negated
            // to move content with the finger; an axis that cannot scroll gets 0.
            float xDelta = !canScrollHorizontal ? 0 : distanceX;
            float yDelta = !canScrollVertical ? 0 : distanceY;
            pdfView.moveRelative(-xDelta, -yDelta);
        }
        return isScrolling;
    }

    @Override
    public void onShowPress(final MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // The view's own tap handling runs first; the tap callback runs only if that returned
        // false.
        return pdfView.handleTapAt(e.getX(), e.getY()) || pdfView.callOnTap(e);
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // The parent must be a PDFViewPager for this cast to succeed.
        PDFViewPager pager = (PDFViewPager) pdfView.getParent();
        int moveX = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // At touch down the pager is told not to intercept, so the page sees the gesture
                // first.
                pager.setShouldInterceptTouchEvent(false, event);
                lastTouchX = moveX;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = moveX - lastTouchX;
                // The pager may take the drag when moving right with the page's left edge at or
                // inside the view, or moving left with its right edge at or inside the view. An
                // unzoomed page exactly as wide as the view at offset 0 meets both, so any
                // horizontal drag goes to the pager; a page 2000 wide at offset -500 meets
                // neither.
                if (deltaX > 0 && pdfView.getCurrentXOffset() >= 0) {
                    if (!pager.getShouldInterceptTouchEvent()) {
                        pager.setShouldInterceptTouchEvent(true, event);
                    }
                } else if (deltaX < 0 &&
                        pdfView.getCurrentXOffset() + pdfView.getPageWidth() <= pdfView.getWidth()) {
                    if (!pager.getShouldInterceptTouchEvent()) {
                        pager.setShouldInterceptTouchEvent(true, event);
                    }
                } else {
                    pager.setShouldInterceptTouchEvent(false, event);
                }
                break;
        }
        // The scale detector always sees the event first. The gesture detector is called on the
        // left of || so it runs even when the scale detector already returned true.
        boolean retVal = scaleDetector.onTouchEvent(event);
        retVal = gestureDetector.onTouchEvent(event) || retVal;

        // On finger up, an active scroll is ended so the view can finish scrolling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isScrolling) {
                isScrolling = false;
                handleTouchEnd(event);
            }
        }
        return retVal;
    }
}
