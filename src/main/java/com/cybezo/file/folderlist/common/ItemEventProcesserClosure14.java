/*
 * Menu listener that holds one item and forwards every tap to handleMenuAction with that item and
 * the tapped entry's text. The text works as the action key.
 */
package com.cybezo.file.folderlist.common;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.item.BaseItem;

class ItemEventProcesserClosure14 implements MenuItemClickListener {
    final ItemEventProcesser processer;
    final BaseItem item;

    ItemEventProcesserClosure14(ItemEventProcesser processer, BaseItem item) {
        this.processer = processer;
        this.item = item;
    }

    @Override
    public void onMenuItemClick(MenuItemBean bean, View view, int position) {
        // The view and the position are not used, so entries with matching text behave alike.
        this.processer.handleMenuAction(this.item, bean.text);
    }
}
