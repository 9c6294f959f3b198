/*
 * A TabLayout where a CustomTabItem child is turned into a new tab, while the item view itself is
 * never added; other children go to TabLayout as usual.
 */
package com.cybezo.widget.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签栏；子 View 为 {@link CustomTabItem} 时各成一个标签
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof CustomTabItem) {
            // The item's attributes are not read, so the new tab carries no text or icon.
            addTab(newTab());
        } else {
            super.addView(child, params);
        }
    }
}
