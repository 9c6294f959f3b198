/*
 * Touch listener for the overflow popup. An ACTION_OUTSIDE touch while a popup exists dismisses it
 * and consumes the event. Any other touch, or a null popupWindow, returns false so normal handling
 * continues.
 */
package com.cybezo.base.actionbar.actions;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点到溢出菜单外面时关闭菜单
 */
class ActionButtonContainers$2 implements View.OnTouchListener {
    final ActionButtonContainers containers;

    ActionButtonContainers$2(final ActionButtonContainers containers) {
        this.containers = containers;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && containers.popupWindow != null) {
            containers.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
