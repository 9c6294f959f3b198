/*
 * Builds colored text for TextViews. Plain keyword matches are colored by colorAll, while server
 * markup is stripped and the runs it encloses are colored by parseHighlight. containsAtMe checks
 * whether a comment mentions the current user's name or one of three everyone-style labels from
 * resources.
 */
package com.cybezo.base.baseutils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.user.UserInfo;

/**
 * 文字中关键字的着色
 */
public class SpannableHelper {

    public static final int HIGHLIGHT_COLOR = Color.parseColor("#5a8dff");
    private static final String KEYWORD_START = "<matchedKeywords>";
    private static final String KEYWORD_END = "</matchedKeywords>";

    /**
     * 给 text 中出现的每一处 keyword 着色
     *
     * @param color 为 null 时用 {@link #HIGHLIGHT_COLOR}
     */
    public static CharSequence highlight(CharSequence text, String keyword, Integer color) {
        // Empty text or an empty keyword returns the input as is, not a SpannableString.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        colorAll(spannable, text.toString(), keyword, color == null ? HIGHLIGHT_COLOR : color);
        return spannable;
    }

    /**
     * 显示 fullText，其中的 keyword 着色
     */
    public static void highlight(TextView textView, String keyword, String fullText, int color) {
        textView.setText(highlight(fullText, keyword, color));
    }

    /**
     * 依次给 spanTexts[i] 着 colors[i] 色
     */
    public static CharSequence createColorSpannable(String text, String[] spanTexts, int[] colors) {
        SpannableString spannable = new SpannableString(text);
        // Stops at the shorter array, so extra texts or colors are ignored. Empty entries are
        // skipped because an empty key matches at index 0 and would never move colorAll's search
        // forward.
        for (int i = 0; i < spanTexts.length && i < colors.length; i++) {
            if (!TextUtils.isEmpty(spanTexts[i])) {
                colorAll(spannable, text, spanTexts[i], colors[i]);
            }
        }
        return spannable;
    }

    /**
     * 服务器返回的搜索结果用 &lt;matchedKeywords&gt;…&lt;/matchedKeywords&gt; 标出命中的关键字：去掉标记，命中处着色
     */
    public static CharSequence parseHighlight(String text) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int from = 0;
        while (true) {
            int start = text.indexOf(KEYWORD_START, from);
            // The end tag is looked for only after the start tag. If either tag is missing, the
            // rest of the text is copied as plain text, tags included.
            int end = start < 0 ? -1 : text.indexOf(KEYWORD_END, start + KEYWORD_START.length());
            if (end < 0) {
                builder.append(text.substring(from));
                return builder;
            }
            builder.append(text.substring(from, start));
            // Example: for "a<matchedKeywords>b</matchedKeywords>c", "a" is appended and spanStart
            // is 1. Then "b" is appended and colored over [1,2), from moves past the end tag, and
            // the next pass appends "c".
            int spanStart = builder.length();
            builder.append(text.substring(start + KEYWORD_START.length(), end));
            builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end + KEYWORD_END.length();
        }
    }

    /**
     * 显示带 &lt;matchedKeywords&gt; 标记的文字
     */
    public static void setHighlightText(TextView textView, String text) {
        textView.setText(parseHighlight(text));
    }

    /**
     * 内容里是否 @ 了我（@我的名字，或 @所有协作者/审阅人/审批人）
     */
    public static boolean containsAtMe(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        UserInfo me = AppDataCache.getUserInfo();
        // This is a substring test on "@" plus the name, so a longer name that begins with the
        // user's name also counts.
        if (me != null && !TextUtils.isEmpty(me.getName()) && content.contains("@" + me.getName())) {
            return true;
        }
        int[] everyone = {R.string.all_collaber, R.string.all_reviewer, R.string.all_approver};
        for (int res : everyone) {
            if (content.contains("@" + context.getString(res))) {
                return true;
            }
        }
        return false;
    }

    private static void colorAll(SpannableString spannable, String text, String keyword, int color) {
        int index = text.indexOf(keyword);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so overlaps are not colored: in
            // "aaa" the keyword "aa" is colored once, at [0,2).
            index = text.indexOf(keyword, index + keyword.length());
        }
    }
}
