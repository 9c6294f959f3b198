/*
 * Layout parameters for children of ActionBarTitleLayout, adding one align value that is read from
 * the ActionBarTitleLayout styleable when inflated from XML.
 */
package com.cybezo.base.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cybezo.base.R;

public class ActionBarTitleLayout$LayoutParams extends android.view.ViewGroup.LayoutParams {

    /**
     * In onLayout, 0 centres the child, -1 places it at the left padding and 1 at the right side;
     * any other value leaves it at the origin. Code-created and copied params keep the default 0.
     */
    int align = 0;

    public ActionBarTitleLayout$LayoutParams(final int width, final int height) {
        super(width, height);
    }

    public ActionBarTitleLayout$LayoutParams(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray typearray = context.obtainStyledAttributes(attrs, R.styleable.ActionBarTitleLayout);
        this.align = typearray.getInt(R.styleable.ActionBarTitleLayout_align, 0);
        typearray.recycle();
    }

    public ActionBarTitleLayout$LayoutParams(final ViewGroup.LayoutParams source) {
        super(source);
    }

}
