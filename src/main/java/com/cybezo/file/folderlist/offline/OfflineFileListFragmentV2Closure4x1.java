/*
 * Handles a tap in the item menu for one offline entry: the cancel-offline label opens the
 * fragment's confirmation dialog through access$6900, and any other label goes with the file to
 * the fragment's itemEventProcesser.
 */
package com.cybezo.file.folderlist.offline;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.NewOfflineItem;

class OfflineFileListFragmentV2Closure4x1 implements MenuItemClickListener {
    final OfflineFileListFragmentV2Closure4 outer;
    /**
     * Entry whose menu was opened; both branches act on its fileItem.
     */
    final NewOfflineItem item;

    OfflineFileListFragmentV2Closure4x1(OfflineFileListFragmentV2Closure4 o, NewOfflineItem item) {
        this.outer = o;
        this.item = item;
    }

    @Override
    public void onMenuItemClick(MenuItemBean menuItemBean, View view, int index) {
        if (this.outer.fragment.getString(R.string.cancel_offline).equals(menuItemBean.text)) {
            OfflineFileListFragmentV2.access$6900(this.outer.fragment, this.item.fileItem);
        } else {
            this.outer.fragment.itemEventProcesser.handleMenuAction((BaseItem) this.item.fileItem, menuItemBean.text);
        }
    }
}
