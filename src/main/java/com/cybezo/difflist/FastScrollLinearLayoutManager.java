/*
 * LinearLayoutManager whose smoothScrollToPosition builds a fresh LinearSmoothScroller on each
 * call, with a fixed speed per pixel, and starts it toward the given position.
 */
package com.cybezo.difflist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 平滑滚动比默认快的 LinearLayoutManager
 */

public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, 5 per inch of screen: at 480 dpi that is about 0.0104 ms
                // per pixel, so a 1000-pixel distance takes about 10 ms.
                return 5f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
