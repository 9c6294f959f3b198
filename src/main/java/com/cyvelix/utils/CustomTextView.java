/*
 * Renders HTML message text into a TextView and makes its links clickable through this app's own
 * spans. Each public method parses the HTML, wraps every URLSpan in a custom span and runs Linkify
 * to find bare web or email addresses. It then wraps the URLSpans present after Linkify a second
 * time. setHtmlText uses AIURLSpan with AIMessageMovementMethod. setRichText uses
 * URLSpanNoUnderline, takes its Linkify mask from the caller, keeps the HTML links through
 * addLinksKeepingSpans and uses RichLinkMovementMethod with the given UI config.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zaldarix.adapter.listener.AIMessageMovementMethod;
import com.zaldarix.adapter.listener.RichLinkMovementMethod;
import com.zaldarix.adapter.listener.URLSpanNoUnderline;
import com.cyvelix.config.ChatAdapterUIConfig;

public class CustomTextView {
    public static void setHtmlText(Context context, TextView textView, String content){
        textView.setText(Html.fromHtml(content));
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            // Clearing and then appending puts the edited spannable back as the view's content;
            // each original URLSpan stays underneath its new AIURLSpan over the same range.
            textView.setText("");
            Spannable spannable = (Spannable) text;
            URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span:urls) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                spannable.setSpan(new AIURLSpan(span.getURL(),context), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.append(spannable);
        }
        // Linkify.addLinks with a nonzero mask removes the URLSpans already on the text, so the
        // HTML anchors lose their URLSpan here, while the AIURLSpans added above, which are
        // ClickableSpans, remain.
        Linkify.addLinks(textView,Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        textView.setMovementMethod(new AIMessageMovementMethod());
        CharSequence taskcontent = textView.getText();
        if(taskcontent instanceof Spannable) {
            textView.setText("");
            Spannable spannable = (Spannable)taskcontent;
            // This second pass covers the links Linkify just added, giving each of them an
            // AIURLSpan too.
            URLSpan[] urls = (URLSpan[])spannable.getSpans(0, spannable.length(), URLSpan.class);
            for(URLSpan url : urls) {
                int start = spannable.getSpanStart(url);
                int end = spannable.getSpanEnd(url);
                spannable.setSpan(new AIURLSpan(url.getURL(),context), start, end, 33);
            }
            textView.append(spannable);
        }
    }

    /**
     * Runs Linkify without losing existing links. It records every URLSpan with its range, lets
     * Linkify replace them, then attaches each recorded span again and removes any new span that
     * overlaps it.
     */
    private static void addLinksKeepingSpans(TextView textView, int mask) {
        CharSequence before = textView.getText();
        URLSpan[] kept = new URLSpan[0];
        int[] starts = new int[0];
        int[] ends = new int[0];
        if (before instanceof Spannable) {
            Spannable spannable = (Spannable) before;
            kept = spannable.getSpans(0, spannable.length(), URLSpan.class);
            starts = new int[kept.length];
            ends = new int[kept.length];
            for (int i = 0; i < kept.length; i++) {
                starts[i] = spannable.getSpanStart(kept[i]);
                ends[i] = spannable.getSpanEnd(kept[i]);
            }
        }
        Linkify.addLinks(textView, mask);
        CharSequence after = textView.getText();
        if (after instanceof Spannable) {
            Spannable spannable = (Spannable) after;
            for (int i = 0; i < kept.length; i++) {
                // A recorded range that no longer fits inside the text is skipped rather than
                // passed to setSpan.
                if (starts[i] < 0 || ends[i] > spannable.length()) {
                    continue;
                }
                for (URLSpan added : spannable.getSpans(starts[i], ends[i], URLSpan.class)) {
                    // This test keeps spans that only touch the range: with a kept range [5, 12),
                    // a new span [0, 8) overlaps and is removed, while one at [12, 20) fails start
                    // < 12 and stays.
                    if (spannable.getSpanStart(added) < ends[i] && spannable.getSpanEnd(added) > starts[i]) {
                        spannable.removeSpan(added);
                    }
                }
                spannable.setSpan(kept[i], starts[i], ends[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static void setRichText(Context context, TextView textView, String content, ChatAdapterUIConfig adapterUIConfig,int linkMask){
        textView.setText(Html.fromHtml(content));
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            textView.setText("");
            Spannable spannable = (Spannable) text;
            URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span:urls) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                // Passes the visible link text along with the target, so a link whose text differs
                // from its href keeps both.
                String url = spannable.subSequence(start,end).toString();
                spannable.setSpan(new URLSpanNoUnderline(context,span.getURL(),url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.append(spannable);
        }
        addLinksKeepingSpans(textView,linkMask);
        textView.setMovementMethod(new RichLinkMovementMethod(adapterUIConfig));
        CharSequence taskcontent = textView.getText();
        if(taskcontent instanceof Spannable) {
            textView.setText("");
            Spannable spannable = (Spannable)taskcontent;
            URLSpan[] urls = (URLSpan[])spannable.getSpans(0, spannable.length(), URLSpan.class);
            for(URLSpan span : urls) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                String url = spannable.subSequence(start,end).toString();
                spannable.setSpan(new URLSpanNoUnderline(context,span.getURL(),url), start, end, 33);
            }
            textView.append(spannable);
        }
    }
}
