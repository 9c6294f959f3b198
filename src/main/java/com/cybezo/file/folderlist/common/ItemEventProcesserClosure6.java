/*
 * Share menu listener. A tap looks up the share route service by its router path and asks it to
 * share the item from the page's base activity, with the tapped entry's text.
 */
package com.cybezo.file.folderlist.common;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.service.miniapp.IShareRouteService;

class ItemEventProcesserClosure6 implements MenuItemClickListener {
    final ItemEventProcesser processer;
    final BaseItem item;

    ItemEventProcesserClosure6(ItemEventProcesser processer, BaseItem item) {
        this.processer = processer;
        this.item = item;
    }

    /**
     * The result of navigation() is cast with no check, so the path must resolve to an
     * IShareRouteService.
     */
    @Override
    public void onMenuItemClick(MenuItemBean bean, View view, int position) {
        ((IShareRouteService)ARouter.getInstance().build("/miniapp/service/ShareRouteService").navigation()).gotoShareWithText(this.processer.getPage().getBaseActivity(), this.item, bean.text);
    }
}
