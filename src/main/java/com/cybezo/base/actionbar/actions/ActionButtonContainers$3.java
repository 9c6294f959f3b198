/*
 * Clears the container's popupWindow on dismiss, so a null field means no popup is open; the
 * outside-touch listener checks exactly this.
 */
package com.cybezo.base.actionbar.actions;

import android.widget.PopupWindow;

/**
 * 溢出菜单关闭后，再点“更多”时重新创建
 */
class ActionButtonContainers$3 implements PopupWindow.OnDismissListener {
    final ActionButtonContainers containers;

    ActionButtonContainers$3(final ActionButtonContainers containers) {
        this.containers = containers;
    }

    @Override
    public void onDismiss() {
        containers.popupWindow = null;
    }
}
