/*
 * Menu click handler for one BaseItem. It is built by FileSearchFragmentClosure4 and reaches the
 * fragment's presenters through that parent.
 */
package com.cybezo.file.search;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.item.BaseItem;

class FileSearchFragmentClosure4x1 implements MenuItemClickListener {
    final FileSearchFragmentClosure4 parent;
    final BaseItem item;

    FileSearchFragmentClosure4x1(FileSearchFragmentClosure4 parent, BaseItem baseItem) {
        this.parent = parent;
        this.item = baseItem;
    }

    @Override
    public void onMenuItemClick(MenuItemBean menuItemBean, View v, int position) {
        // Bookmark actions take priority over redirector actions, the same order as the row swipe
        // menu uses.
        if (this.parent.fragment.bookMarkPresenter.handleMenuAction(this.item, menuItemBean.text)) {
            return;
        }
        if (this.parent.fragment.redirectorPresenter.handleMenuAction(this.item, menuItemBean.text)) {
            return;
        }
    }
}
