/*
 * Per-child layout parameters for SwipeMenuLayout. The position field marks a child as left menu,
 * content or right menu. Only the XML constructor reads it, so the other constructors leave it at
 * 0, the content.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SwipeMenuLayout$LayoutParams extends ViewGroup.LayoutParams {

    // -1 = left menu, 0 = center content, 1 = right menu
    public int position = 0;

    public SwipeMenuLayout$LayoutParams(int width, int height) {
        super(width, height);
    }

    public SwipeMenuLayout$LayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.widget_SwipeMenuLayout);
        // A missing attribute gives 0, the content slot.
        position = ta.getInt(R.styleable.widget_SwipeMenuLayout_widget_position, 0);
        ta.recycle();
    }

    public SwipeMenuLayout$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

}
