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
        Linkify.addLinks(textView,Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        textView.setMovementMethod(new AIMessageMovementMethod());
        CharSequence taskcontent = textView.getText();
        if(taskcontent instanceof Spannable) {
            textView.setText("");
            Spannable spannable = (Spannable)taskcontent;
            URLSpan[] urls = (URLSpan[])spannable.getSpans(0, spannable.length(), URLSpan.class);
            for(URLSpan url : urls) {
                int start = spannable.getSpanStart(url);
                int end = spannable.getSpanEnd(url);
                spannable.setSpan(new AIURLSpan(url.getURL(),context), start, end, 33);
            }
            textView.append(spannable);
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
                String url = spannable.subSequence(start,end).toString();
                spannable.setSpan(new URLSpanNoUnderline(context,span.getURL(),url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.append(spannable);
        }
        Linkify.addLinks(textView,linkMask);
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
