/*
 * Measures the list against a near-unbounded AT_MOST height, so it reports the height of its
 * content rather than the height its parent allows.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HeightBasedChildListView extends ListView {
    public HeightBasedChildListView(Context context) {
        super(context);
    }

    public HeightBasedChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightBasedChildListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec, whose top two bits hold the
        // mode. The width spec passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
