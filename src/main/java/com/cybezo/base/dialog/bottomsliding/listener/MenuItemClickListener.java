/*
 * Reports a tap on a menu item with the tapped item, the view that was tapped and its position.
 */
package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;

/**
 * 菜单项的点击
 */
public interface MenuItemClickListener {
    void onMenuItemClick(MenuItemBean item, View view, int position);
}
