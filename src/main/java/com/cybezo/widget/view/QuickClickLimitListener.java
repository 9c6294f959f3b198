/*
 * Reports each click to the GrowingIO agent, then calls onQuickClick only if at least 500 ms have
 * passed since the last accepted click on that view. The timestamp lives in a view tag, so the
 * limit is per view and shared by every listener on it.
 */
package com.cybezo.widget.view;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class QuickClickLimitListener implements View.OnClickListener{
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (!isRapidClick(v)) {
            onQuickClick(v);
        }
    }

    public abstract void onQuickClick(View v);

    private static boolean isRapidClick(View view) { // 是否是快速点击
        long curClickTime = System.currentTimeMillis();
        Object tag = view.getTag(R.id.widget_tag_for_view_quick_click_limit);
        // A missing tag counts as time 0, so the first click always passes.
        long lastClickTime = tag == null ? 0 : Long.parseLong(tag.toString());
        if (curClickTime - lastClickTime < 500) {
            return true;
        } else {
            // Only accepted clicks update the tag. With clicks at 0, 300 and 600 ms, the one at
            // 300 is dropped and the one at 600 passes, since 600 - 0 is not below 500.
            view.setTag(R.id.widget_tag_for_view_quick_click_limit, curClickTime);
            return false;
        }
    }

}
