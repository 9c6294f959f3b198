package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;

/**
 * 能处理某个菜单项的页面
 */
public interface MenuItemOperateInterface {
    /**
     * @param tag 菜单作用的对象
     * @return 是否已处理
     */
    boolean onMenuItemOperate(MenuItemBean menuItem, View view, Object tag);
}
