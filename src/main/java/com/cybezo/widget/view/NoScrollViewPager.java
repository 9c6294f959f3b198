/*
 * A ViewPager whose touch paging stays off until setScrollable(true), because the flag defaults to
 * false and both touch hooks then return false.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    private boolean scrollable;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Short-circuiting skips super entirely while disabled, so the pager neither intercepts
        // its children's touches nor tracks drags.
        return scrollable && super.onInterceptTouchEvent(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        return scrollable && super.onTouchEvent(arg0);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
