/*
 * A replacement span that paints a fixed string in place of the text range it covers, and records
 * that range each time it is measured or drawn.
 */
package com.cybezo.file.comments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

/**
 * Shows a mention such as {@code @[12:Bob]} as {@code @Bob}; remembers the range of the text it stands for.
 */
public class TextReplaceSpan extends ReplacementSpan {
    private final String text;
    /**
     * Both stay -1 until the span is first measured or drawn; after that they hold the offsets of
     * the covered range in the source text.
     */
    private int start = -1;
    private int end = -1;

    public TextReplaceSpan(String text) {
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence source, int start, int end, Paint.FontMetricsInt fm) {
        this.start = start;
        this.end = end;
        // The width is that of the replacement string, not of the covered text, so layout reserves
        // only the room that draw paints.
        return Math.round(paint.measureText(text));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence source, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        this.start = start;
        this.end = end;
        canvas.drawText(text, x, y, paint);
    }
}
