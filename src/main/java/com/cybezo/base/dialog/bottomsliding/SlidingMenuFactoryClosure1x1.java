/*
 * Adapts a click listener for MenuItemBean to one for CheckableMenuItemBean by passing each click
 * straight through with the same view, item and position.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.view.View;

import com.cybezo.base.common.CheckableMenuItemBean;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.ItemClickListener;

class SlidingMenuFactoryClosure1x1 implements ItemClickListener<CheckableMenuItemBean> {
    final SlidingMenuFactoryClosure binder;
    final ItemClickListener<MenuItemBean> itemEditListener;

    SlidingMenuFactoryClosure1x1(SlidingMenuFactoryClosure binder, ItemClickListener<MenuItemBean> itemEditListener) {
        this.binder = binder;
        this.itemEditListener = itemEditListener;
    }

    @Override
    public void onItemClick(View view, CheckableMenuItemBean item, int position) {
        // The item is passed unchanged, which compiles because CheckableMenuItemBean is a
        // MenuItemBean.
        itemEditListener.onItemClick(view, item, position);
    }
}
