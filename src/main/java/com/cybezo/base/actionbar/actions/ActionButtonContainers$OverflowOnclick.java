/*
 * Click listener of the "more" icon: it reports the click to VdsAgent, then opens the overflow
 * popup listing the actions that did not fit in the visible slots.
 */
package com.cybezo.base.actionbar.actions;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

class ActionButtonContainers$OverflowOnclick implements View.OnClickListener {

    private ArrayList<ActionIconBeen> overflowItems;
    final ActionButtonContainers containers;

    public ActionButtonContainers$OverflowOnclick(final ActionButtonContainers containers, final ArrayList overflowItems) {
        this.containers = containers;
        this.overflowItems = overflowItems;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A popup is built only while the container's popupWindow field is null. While the field
        // is set, a tap does nothing; showOverflowMenu assigns it.
        if (containers.popupWindow == null) {
            containers.showOverflowMenu(containers.getContext(), v, overflowItems);
        }
    }

}
