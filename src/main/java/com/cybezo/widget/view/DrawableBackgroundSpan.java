/*
 * An ImageSpan that draws its covered text inside a drawable, by default a transparent box with a
 * 2 px stroke in the default blue. The span is as wide as its text at the span's own text size
 * plus horizontal padding. draw sizes the drawable to that width and to the font height plus
 * vertical padding, then draws the text inside in the span's own color. Config takes padding in
 * dp, fills in the defaults and builds the span.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

import com.cybezo.ext.utils.SystemHelper;

public class DrawableBackgroundSpan extends ImageSpan {
    /**
     * Pixel values. Config converts them from dp, but direct writes to these fields are taken as
     * pixels.
     */
    public int paddingHorizontal = 0;
    public int paddingVertical = 0;
    int textSize;
    int textColor;

    public DrawableBackgroundSpan(Drawable drawable) {
        super(drawable);
    }

    private int measureHeight(Paint paint) {
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // For example, an ascent of -20, a descent of 5 and a vertical padding of 8 give 33.
        return (int) (fm.descent - fm.ascent + paddingVertical);
    }

    private int measureWidth(CharSequence text, int start, int end, Paint paint) {
        paint.setTextSize(textSize);
        return (int) (paint.measureText(text, start, end) + paddingHorizontal);
    }

    @Override
    public void draw(@NonNull Canvas canvas, @Nullable CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        int w = measureWidth(text, start, end, paint);
        int h = measureHeight(paint);
        getDrawable().setBounds(0, 0, w, h);
        // ImageSpan places the drawable against the given bottom, so passing bottom minus the
        // padding lifts the box by the vertical padding.
        super.draw(canvas, text, start, end, x, top, y, bottom - paddingVertical, paint);
        // The text starts half the horizontal padding in, and its baseline is raised by half the
        // vertical padding. With a padding of 10, for example, it starts 5 px from the box edge.
        canvas.drawText(text.subSequence(start, end).toString(), x + paddingHorizontal / 2, y - paddingVertical / 2, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize);
        return measureWidth(text, start, end, paint);
    }

    static GradientDrawable createBackgroundDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(2, ContextCompat.getColor(context, R.color.widget_default_blue));
        return drawable;
    }

    public static class Config {
        public int paddingHorizontal = 0;
        public int paddingVertical = 0;
        private Drawable background;
        private Context context;
        private DrawableBackgroundSpan span;
        private int textSize;
        private int textColor;

        public Config(Context context) {
            this.context = context;
        }

        public Config setPaddingHorizontal(int paddingHorizontal) {
            // Converted when set, so the argument is in dp.
            this.paddingHorizontal = SystemHelper.dipToPx(context, paddingHorizontal);
            return this;
        }

        public DrawableBackgroundSpan build() {
            if (background == null) {
                background = DrawableBackgroundSpan.createBackgroundDrawable(context);
            }
            // Each call returns a new span, but all spans from one Config share the same
            // background drawable, whose bounds every draw sets again.
            span = new DrawableBackgroundSpan(background);
            if (textSize <= 0) {
                // With no size set, the default is 14 dp.
                textSize = SystemHelper.dipToPx(context, 14.0F);
            }
            span.textSize = textSize;
            if (textColor <= 0) textColor = ContextCompat.getColor(context, R.color.widget_default_blue);
            span.textColor = textColor;
            span.paddingHorizontal = paddingHorizontal;
            span.paddingVertical = paddingVertical;
            return span;
        }

        public Config setPaddingVertical(int paddingVertical) {
            this.paddingVertical = SystemHelper.dipToPx(context, paddingVertical);
            return this;
        }
    }
}
