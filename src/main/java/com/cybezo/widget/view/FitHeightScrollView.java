/*
 * Replaces the parent's height spec with an AT_MOST limit taken from the default display's height,
 * so the view wraps its content up to that limit and scrolls beyond it.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * 高度最多为屏幕高度40%的ScrollView
 */
public class FitHeightScrollView extends ScrollView {

    public FitHeightScrollView(Context context) {
        super(context);
    }

    public FitHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int height = display.getHeight();
            // Example: a 2000 px display gives AT_MOST 800 px, whatever the parent allowed. If
            // reading the display throws, the parent's spec is used unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * 0.4), MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
