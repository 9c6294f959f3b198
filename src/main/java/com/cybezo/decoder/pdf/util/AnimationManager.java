/*
 * Runs two kinds of motion for one page view: a 300 ms zoom animation that calls zoomCenteredTo on
 * every frame, and an OverScroller fling that the view advances from computeScroll. Starting
 * either one first stops whatever is running. A zoom ends with finishZoom and a fling with
 * finishScroll, which is where the view asks for its sharper render.
 */
package com.cybezo.decoder.pdf.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.widget.OverScroller;

import com.cybezo.decoder.pdf.horizontal.SinglePdfView;

/**
 * Flings and animated zooms of a page view
 */
public class AnimationManager {
    private final SinglePdfView pdfView;
    private final OverScroller scroller;
    private ValueAnimator animation;
    private boolean flinging = false;

    public AnimationManager(SinglePdfView pdfView) {
        this.pdfView = pdfView;
        this.scroller = new OverScroller(pdfView.getContext());
    }

    public void startZoomAnimation(final float centerX, final float centerY, float zoomFrom, float zoomTo) {
        stop();
        animation = ValueAnimator.ofFloat(zoomFrom, zoomTo);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The pivot stays fixed for the whole animation, so the point under it doesn't
                // drift as the zoom changes.
                pdfView.zoomCenteredTo((Float) valueAnimator.getAnimatedValue(), new PointF(centerX, centerY));
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                pdfView.finishZoom();
            }
        });
        animation.setDuration(300);
        animation.start();
    }

    public void startFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        stop();
        // The flag lets computeFling tell a fling that has just ended from no fling at all, so
        // finishScroll runs once per fling.
        flinging = true;
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        // The redraw this triggers reaches computeScroll, which starts pulling fling positions.
        pdfView.postInvalidate();
    }

    /** Moves the page to where the fling has got to; called as the view draws */
    public void computeFling() {
        // computeScrollOffset is true while the scroller is still moving, and each step asks for
        // another draw.
        if (scroller.computeScrollOffset()) {
            pdfView.moveTo(scroller.getCurrX(), scroller.getCurrY());
            pdfView.postInvalidate();
        } else if (flinging) {
            flinging = false;
            pdfView.finishScroll();
        }
    }

    public boolean isRunning() {
        return flinging || (animation != null && animation.isRunning());
    }

    public void stop() {
        if (animation != null) {
            // Cancelling still fires onAnimationEnd, so the view's finishZoom also runs for an
            // interrupted zoom.
            animation.cancel();
            animation = null;
        }
        scroller.forceFinished(true);
        flinging = false;
    }
}
