/*
 * A ViewPager whose swiping between pages can be switched off, so that a page view under the
 * finger can pan instead. While the flag is false, every intercept request returns false and
 * touches stay with the child. Turning interception back on feeds the pager a made-up down event,
 * so it starts tracking the drag from that point. Listeners added through addPageChangeListener
 * are registered as usual and are also kept in a list that is told of every scroll-offset change.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager of a horizontal PDF: swipes between pages only while the page under the finger can't scroll further
 */
public class PDFViewPager extends ViewPager {
    private boolean shouldInterceptTouchEvent = true;
    private final List<SimpleOnPageChangeListener> scrollListeners = new ArrayList<>();

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldInterceptTouchEvent(boolean intercept, MotionEvent event) {
        shouldInterceptTouchEvent = intercept;
        if (intercept) {
            // The copy of the live event is relabelled as a down, because the pager only starts
            // tracking a drag after it has seen a down. The copy is recycled here, so the caller's
            // event is never changed or released.
            MotionEvent down = MotionEvent.obtain(event);
            down.setAction(MotionEvent.ACTION_DOWN);
            super.onInterceptTouchEvent(down);
            down.recycle();
        }
    }

    public boolean getShouldInterceptTouchEvent() {
        return shouldInterceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is true, the pager's own swipe detection still decides.
        return shouldInterceptTouchEvent && super.onInterceptTouchEvent(ev);
    }

    public void addPageChangeListener(SimpleOnPageChangeListener listener) {
        addOnPageChangeListener(listener);
        scrollListeners.add(listener);
    }

    public void scrollToPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        for (SimpleOnPageChangeListener listener : scrollListeners) {
            // The old coordinates are passed before the new ones, the reverse of the argument
            // order that onScrollChanged receives.
            listener.onScrollChanged(oldX, oldY, x, y);
        }
    }

    public static class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public void onScrollChanged(int oldX, int oldY, int x, int y) {
        }
    }
}
