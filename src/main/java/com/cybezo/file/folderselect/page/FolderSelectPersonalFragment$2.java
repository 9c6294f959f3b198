/*
 * Handles taps on rows of the folder picker's list. A folder is passed to the file-select router
 * service, which is looked up by its ARouter path. Any other item toggles in or out of the
 * selection, but only when the fragment has an item selecter and that selecter accepts the click.
 */
package com.cybezo.file.folderselect.page;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.service.file.IFileSelectRouterService;

class FolderSelectPersonalFragment$2 implements ItemClickListener<BaseItem> {
    final FolderSelectPersonalFragment fragment;

    FolderSelectPersonalFragment$2(FolderSelectPersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, BaseItem item, int position) {
        if (item instanceof FolderItem) {
            IFileSelectRouterService routerService = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService")
                                                                                                      .navigation();
            routerService.selectFolder(this.fragment, ((FolderItem) item), true);
        } else {//策略：点击文件后选定，同时更新FileInfoHolder的CheckBox
            if ((this.fragment.itemSelecter != null) && (this.fragment.itemSelecter.handleItemClick(item, view))) {
                // The new state is the inverse of what SelectManager holds for this fragment now,
                // so a second tap on the same file deselects it. It is stored before
                // updateSelection refreshes the row, so FolderSelectPersonalFragment$3 reads the
                // new value through isItemSelected when the row rebinds.
                boolean isSelected = !this.fragment.isItemSelected(item);
                SelectManager.setSelected(this.fragment, item, isSelected);
                this.fragment.updateSelection(item, isSelected);
            }
        }
    }
}
