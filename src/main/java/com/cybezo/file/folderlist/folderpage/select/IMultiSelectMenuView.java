/*
 * Typed by the selected item T: menu contents are derived from a selection list, and clicks
 * receive a selection list too.
 */
package com.cybezo.file.folderlist.folderpage.select;

import com.cybezo.base.common.MenuItemBean;

import java.util.List;

/**
 * 多选模式下底部菜单的内容和点击处理
 */
public interface IMultiSelectMenuView<T> {
    MenuItemBean[] getMenuItems(List<T> selectedItems);

    void onMultiSelectMenuClick(MenuItemBean menuItem, List<T> selectedItems);
}
