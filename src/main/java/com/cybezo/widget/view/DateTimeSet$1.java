/*
 * Click listener for the date text of a DateTimeSet. It reports each click to the analytics agent
 * and then starts date picking on the owner.
 */
package com.cybezo.widget.view;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class DateTimeSet$1 implements View.OnClickListener {
    final DateTimeSet dateTimeSet;

    DateTimeSet$1(DateTimeSet dateTimeSet) {
        this.dateTimeSet = dateTimeSet;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // pickDate sends the owner's listener either the date shown or a date one week ahead.
        dateTimeSet.pickDate();
    }
}
