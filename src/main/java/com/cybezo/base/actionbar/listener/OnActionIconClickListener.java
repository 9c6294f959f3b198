/*
 * Callback for a tap on an action bar icon button, given the tapped view and that icon's data.
 */
package com.cybezo.base.actionbar.listener;

import android.view.View;

import com.cybezo.base.actionbar.actions.ActionIconBeen;

/**
 * 操作栏图标按钮的点击
 */
public interface OnActionIconClickListener {
    void onActionIconClick(View view, ActionIconBeen icon);
}
