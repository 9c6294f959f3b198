/*
 * Click listener for the ViewSwitcher of a DateTimeSet. It clears the date when one is shown and
 * otherwise starts picking a date.
 */
package com.cybezo.widget.view;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 视图切换
 */
class DateTimeSet$2 implements View.OnClickListener {
    final DateTimeSet dateTimeSet;

    DateTimeSet$2(DateTimeSet dateTimeSet) {
        this.dateTimeSet = dateTimeSet;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Child 0 is shown only after setDate or setText(long), so a tap on it clears the date and
        // fires onDateCleared. Child 1 is the not-set state.
        if (dateTimeSet.switcher.getDisplayedChild() == 0) {//是否是有值状态
            dateTimeSet.clear();
        } else {
            dateTimeSet.pickDate();
        }
    }
}
