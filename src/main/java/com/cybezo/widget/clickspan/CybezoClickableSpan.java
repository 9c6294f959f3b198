/*
 * Clickable span that holds a data object and hands it to a SpanClickListener on click. It
 * recolors the text only when a non-zero color is given, and always removes the underline.
 */
package com.cybezo.widget.clickspan;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable run of text standing for an object (a user, a list of users), drawn without underline.
 */
public class CybezoClickableSpan<T> extends ClickableSpan {
    private final T data;
    /**
     * 0 means keep the paint's current color.
     */
    private final int color;
    private SpanClickListener<T> spanClickListener;

    public CybezoClickableSpan(T data) {
        this(data, 0);
    }

    public CybezoClickableSpan(T data, int color) {
        this.data = data;
        this.color = color;
    }

    public void setSpanClickListener(SpanClickListener<T> spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A click with no listener set does nothing.
        if (spanClickListener != null) {
            spanClickListener.onClick(widget, data);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (color != 0) {
            ds.setColor(color);
        }
        ds.setUnderlineText(false);
    }
}
