/*
 * Measures the RecyclerView against a near-unbounded AT_MOST height instead of the height the
 * parent offers, so the reported height can grow with its children while the width spec stays as
 * given.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HeightBasedChildRecyclerView extends RecyclerView {
    public HeightBasedChildRecyclerView(Context context) {
        super(context);
    }

    public HeightBasedChildRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightBasedChildRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size below the two mode bits a MeasureSpec reserves.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
