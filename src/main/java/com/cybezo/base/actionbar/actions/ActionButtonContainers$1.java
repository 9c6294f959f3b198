/*
 * Item-click handler for the overflow popup list. It picks the clicked ActionIconBeen by list
 * position from the same list the adapter rows were built from. It forwards that bean to the
 * container's listener, then dismisses the popup.
 */
package com.cybezo.base.actionbar.actions;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

class ActionButtonContainers$1 implements AdapterView.OnItemClickListener {
    final ActionButtonContainers containers;
    final List items;

    ActionButtonContainers$1(final ActionButtonContainers containers, final List items) {
        this.containers = containers;
        this.items = items;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (containers.listener != null) {
            containers.listener.onActionIconClick(view, (ActionIconBeen) items.get(position));
        }
        // The popup is dismissed even when no listener is set, so any row tap closes the menu.
        containers.popupWindow.dismiss();

    }
}
