/*
 * Menu item handler reached through AllFolderFragmentClosure9, the search row's menu listener. The
 * multiple-select entry turns multi-select mode on. Any check-type entry is read as a sort choice:
 * it is saved, the list is reloaded, and an analytics event is recorded.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.file.R;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.sort.BaseItemSort;

class AllFolderFragmentClosure9x1 implements MenuItemClickListener {
    final AllFolderFragmentClosure9 closure;

    AllFolderFragmentClosure9x1(AllFolderFragmentClosure9 closure) {
        this.closure = closure;
    }

    @Override
    public void onMenuItemClick(MenuItemBean menuItem, View view, int t) {
        // Matched by visible text against the multiple_select string; with no multi-select parent
        // the click does nothing.
        if (this.closure.fragment.getString(R.string.multiple_select).equals(menuItem.text)) {
            if (this.closure.fragment.multiSelectManager != null) {
                this.closure.fragment.multiSelectManager.getMultiSelectPresenter().setMultiSelectMode(true);
            }
        } else if (menuItem.type.equals(MenuItemBean.MenuType.check)) {
            BaseItemSort sort = this.closure.fragment.itemEventProcessor.getSortFromMenuItem(menuItem);
            // Same department-space test as AllFolderFragment.getSortOrder, so the choice is saved
            // where that method reads it back.
            if (this.closure.fragment.folderItem != null && this.closure.fragment.folderItem.full_space != null && this.closure.fragment.folderItem.full_space.isType(Type.department_space)) {
                SettingProvider.saveFileSort(sort, Type.department_space);
            } else {
                SettingProvider.saveFileSort(sort);
            }
            // Reload with reset and no cache, so fresh data passes through AllFolderFragment$12
            // and is sorted by the new order.
            this.closure.fragment.loadData(true, false);
            AnalysisManager.trackEvent(this.closure.fragment.getContext(), EventType.Click_FolderSpace_Order);
        }

    }
}
