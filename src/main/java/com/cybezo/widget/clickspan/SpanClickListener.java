package com.cybezo.widget.clickspan;

import android.view.View;

/**
 * Click on a {@link CybezoClickableSpan}, with the object the span stands for.
 */
public interface SpanClickListener<T> {
    void onClick(View view, T data);
}
