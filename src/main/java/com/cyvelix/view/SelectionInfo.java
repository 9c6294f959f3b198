/*
 * Holds a span object, the Spannable it belongs to and a start/end pair, and attaches that span to
 * or detaches it from a Spannable; reset clears all four back to null and zero.
 */
package com.cyvelix.view;

import android.text.Spannable;

/**
 * 选中内容该变类
 */
public class SelectionInfo {

    private static final boolean assertionsDisabled;

    static {

        // Because this is true, the negative-value checks in setStart and setEnd never throw.
        assertionsDisabled = true;
    }

    private Object span;
    private Spannable spannable;
    private int start;
    private int end;

    public SelectionInfo() {
        super();
        reset();
    }


    public void applySpan() {
        applySpanTo(spannable);
    }

    public void applySpanTo(Spannable spannable) {
        if (spannable != null) {
            // Removing first keeps the span from being attached twice; min and max let a reversed
            // range work, so start 8 and end 3 covers 3 to 8.
            spannable.removeSpan(span);
            spannable.setSpan(span, Math.min(start, end), Math.max(start, end), 18);
        }
    }

    public void removeSpan() {
        removeSpanFrom(spannable);
    }

    public void removeSpanFrom(Spannable spannable) {
        if (spannable != null) {
            spannable.removeSpan(span);
        }
    }

    public void reset() {
        spannable = null;
        span = null;
        start = 0;
        end = 0;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        if (!assertionsDisabled && start < 0)
            throw new AssertionError();
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        if (!assertionsDisabled && end < 0)
            throw new AssertionError();
        this.end = end;
    }
}
