/*
 * URLSpan that keeps the link colour but draws no underline.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * 不带下划线的链接
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(Context context, String url, String text) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call runs first because it turns the underline on, and the next line turns it
        // off again.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
