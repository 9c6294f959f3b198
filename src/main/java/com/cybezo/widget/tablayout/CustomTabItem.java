/*
 * A plain View used only as a marker; CustomTabLayout turns each one it receives into a tab
 * instead of adding it.
 */
package com.cybezo.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加入 {@link CustomTabLayout} 即成为一个标签
 */
public class CustomTabItem extends View {

    public CustomTabItem(Context context) {
        super(context);
    }

    public CustomTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
