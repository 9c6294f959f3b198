/*
 * Click listener for the bottom menu opened by showMoreMenu; it hands the chosen entry's text, as
 * the action id, with the item the menu was built for to the event processor's handleItemAction.
 */
package com.cybezo.file.preview;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.item.FileItem;

class PreviewBrowserActivity$6 implements MenuItemClickListener {
    final PreviewBrowserActivity activity;
    final FileItem item;

    PreviewBrowserActivity$6(PreviewBrowserActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
        this.activity.eventProcessor.handleItemAction(this.item, menuItem.text);
    }
}
