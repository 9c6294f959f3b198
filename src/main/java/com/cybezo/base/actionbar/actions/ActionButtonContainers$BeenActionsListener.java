/*
 * Click handler for an action icon whose bean has no listener of its own. It extends
 * QuickClickLimitListener and, in onQuickClick, hands the view and bean to the container's
 * OnActionIconClickListener, read at click time so a later setOnActionIconClickListener still
 * applies.
 */
package com.cybezo.base.actionbar.actions;

import android.view.View;

import com.cybezo.widget.view.QuickClickLimitListener;

class ActionButtonContainers$BeenActionsListener extends QuickClickLimitListener {
    private ActionIconBeen been;
    final ActionButtonContainers containers;

    public ActionButtonContainers$BeenActionsListener(final ActionButtonContainers containers, final ActionIconBeen been) {
        this.containers = containers;
        this.been = been;
    }

    @Override
    public void onQuickClick(View v) {
        if (containers.listener != null) {
            containers.listener.onActionIconClick(v, been);
        }
    }
}
