/*
 * Click listener that calls onDoubleClick when two clicks on the same view come less than 300 ms
 * apart. It keeps the time of the last click in a view tag, so each view has its own timing.
 */
package com.cybezo.widget.view;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class DoubleClickListener implements View.OnClickListener {
    private static final long DELAY = 300;

    private static boolean isDoubleClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        Object tag = v.getTag(R.id.widget_tag_for_view_double_click);
        // With no tag, the first click always counts as a single click. For example, clicks at
        // 1000 and 1200 ms are 200 ms apart, which is a double click.
        long lastClickTimeMillis = tag == null ? 0 : Long.parseLong(tag.toString());
        if (currentTimeMillis - lastClickTimeMillis < DELAY) {
            return true;
        } else {
            // The stored time is replaced only on a click that is not a double click, so the 300
            // ms window is measured from that click.
            v.setTag(R.id.widget_tag_for_view_double_click, currentTimeMillis);
        }
        return false;
    }

    public abstract void onDoubleClick(View view);

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (isDoubleClick(v)) {
            onDoubleClick(v);
        }
    }
}
