package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cybezo.ext.utils.SystemHelper;

public class DrawableBackgroundSpan$Config {
    public int paddingHorizontal = 0;
    public int paddingVertical = 0;
    private Drawable background;
    private Context context;
    private DrawableBackgroundSpan span;
    private int textSize;
    private int textColor;

    public DrawableBackgroundSpan$Config(Context context) {
        this.context = context;
    }

    public DrawableBackgroundSpan$Config setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = SystemHelper.dipToPx(context, paddingHorizontal);
        return this;
    }

    public DrawableBackgroundSpan build() {
        if (background == null) {
            background = DrawableBackgroundSpan.createBackgroundDrawable(context);
        }
        span = new DrawableBackgroundSpan(background);
        if (textSize <= 0) {
            textSize = SystemHelper.dipToPx(context, 14.0F);
        }
        span.textSize = textSize;
        if (textColor <= 0) textColor = ContextCompat.getColor(context, R.color.widget_default_blue);
        span.textColor = textColor;
        span.paddingHorizontal = paddingHorizontal;
        span.paddingVertical = paddingVertical;
        return span;
    }

    public DrawableBackgroundSpan$Config setPaddingVertical(int paddingVertical) {
        this.paddingVertical = SystemHelper.dipToPx(context, paddingVertical);
        return this;
    }
}
