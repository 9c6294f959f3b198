/*
 * Text layout helpers. One shortens a string to fit a pixel width. The other gives each trailing
 * suffix of a TextView's text a minimum drawn width, using a private replacement span.
 */
package com.cybezo.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * 文字排版工具
 */
public class Utils {

    /**
     * 截短 text 使其连同 ellipsis 不超过 width 像素；放得下时原样返回
     */
    public static String ellipsizeText(String text, float width, TextPaint paint, String ellipsis) {
        if (paint.measureText(text) <= width) {
            return text;
        }
        int end = text.length();
        // Drops one character per pass from the end and measures again each time. If even the
        // ellipsis alone is too wide, end reaches 0 and only the ellipsis is returned.
        while (end > 0 && paint.measureText(text, 0, end) + paint.measureText(ellipsis) > width) {
            end--;
        }
        return text.substring(0, end) + ellipsis;
    }

    /**
     * 显示以 suffixes 结尾的 fullText，每个后缀至少占 suffixWidths[i] 像素宽
     */
    public static void setSuffixText(TextView textView, String[] suffixes, String fullText, int[] suffixWidths) {
        SpannableString spannable = new SpannableString(fullText);
        int end = fullText.length();
        // Walks the suffixes from last to first, each ending where the next one begins. For
        // example, "12 kg/m" with suffixes {"kg", "/m"} gets spans 5..7, then 3..5.
        for (int i = suffixes.length - 1; i >= 0; i--) {
            int start = end - suffixes[i].length();
            // Stops at the first suffix that does not match, which leaves it and every earlier
            // suffix without a span.
            if (start < 0 || !fullText.startsWith(suffixes[i], start)) {
                break;
            }
            // An empty suffix gets no span, but the walk continues past it.
            if (start < end) {
                // suffixWidths needs an entry for each index the loop reaches.
                spannable.setSpan(new MinWidthSpan(suffixWidths[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            end = start;
        }
        textView.setText(spannable);
    }

    private static class MinWidthSpan extends ReplacementSpan {
        private final int minWidth;

        MinWidthSpan(int minWidth) {
            this.minWidth = minWidth;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                // Fills in the font metrics so the line keeps its normal text height.
                paint.getFontMetricsInt(fm);
            }
            // Width is the larger of minWidth and the measured text. The text is drawn from the
            // left, so any extra space falls to its right.
            return Math.max(minWidth, Math.round(paint.measureText(text, start, end)));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(text, start, end, x, y, paint);
        }
    }
}
