/*
 * Sets up a bottom sliding menu shown as a grid of group headers and grid items. The grid items
 * use the layout_menu_collection_upload layout, and data comes from the binder's menuGroups.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog.ViewHolderBinder;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGridItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.SystemHelper;

class SlidingMenuFactoryClosure7 extends ViewHolderBinder {
    final SlidingMenuFactory factory;

    SlidingMenuFactoryClosure7(SlidingMenuFactory factory, Context context) {
        super(context);
        this.factory = factory;
    }

    @Override
    protected void setupRecyclerView(RecyclerView recyclerView) {
        // Four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(factory.context, 4));
        // 20 dp is turned into pixels, so the side padding scales with screen density; top and
        // bottom padding are 0.
        int h = SystemHelper.dipToPx(factory.context, 20f);
        recyclerView.setPadding(h, 0, h, 0);
    }

    /**
     * Only group and grid delegates are registered, both reporting clicks to the same listener, so
     * the menu data is expected to hold only those two kinds. Items are set after the delegates
     * are added.
     */
    @Override
    protected void setupAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> itemEditListener) {
        MenuGroupItemDelegate menuGroupItemDelegate = new MenuGroupItemDelegate(factory.context);
        menuGroupItemDelegate.setOnItemClickListener(itemEditListener);
        MenuGridItemDelegate menuItemDelegate = new MenuGridItemDelegate(factory.context, R.layout.layout_menu_collection_upload);
        menuItemDelegate.setOnItemClickListener(itemEditListener);
        adapter.addDelegate(menuGroupItemDelegate);
        adapter.addDelegate(menuItemDelegate);
        adapter.setGroupedItems(menuGroups);
    }
}
