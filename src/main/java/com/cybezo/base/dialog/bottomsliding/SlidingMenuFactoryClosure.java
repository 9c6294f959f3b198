/*
 * Sets up a bottom sliding menu whose list mixes group headers, plain rows and checkable rows. All
 * item data comes from the binder's menuGroups, and all clicks end up at the given item listener.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog.ViewHolderBinder;
import com.cybezo.base.dialog.bottomsliding.adapter.CheckableMenuItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.difflist.ItemClickListener;

class SlidingMenuFactoryClosure extends ViewHolderBinder {
    final SlidingMenuFactory factory;

    SlidingMenuFactoryClosure(SlidingMenuFactory factory, Context context) {
        super(context);
        this.factory = factory;
    }

    /**
     * Group and plain rows report clicks straight to itemEditListener. Checkable rows go through
     * SlidingMenuFactoryClosure1x1, built from this binder and that listener. Items are set last,
     * so all three delegates are registered before any rows arrive.
     */
    @Override
    protected void setupAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> itemEditListener) {
        MenuGroupItemDelegate menuGroupItemDelegate = new MenuGroupItemDelegate(factory.context);
        menuGroupItemDelegate.setOnItemClickListener(itemEditListener);
        MenuNormalItemDelegate menuItemDelegate = new MenuNormalItemDelegate(factory.context);
        menuItemDelegate.setOnItemClickListener(itemEditListener);
        CheckableMenuItemDelegate menuItemWithCheckDelegate = new CheckableMenuItemDelegate(factory.context);
        menuItemWithCheckDelegate.setOnItemClickListener(new SlidingMenuFactoryClosure1x1(this, itemEditListener));
        adapter.addDelegate(menuItemWithCheckDelegate);
        adapter.addDelegate(menuGroupItemDelegate);
        adapter.addDelegate(menuItemDelegate);
        adapter.setGroupedItems(menuGroups);
    }
}
