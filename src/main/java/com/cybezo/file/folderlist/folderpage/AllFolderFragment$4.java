/*
 * Click handler for rows in the file list. A folder opens its folder detail page through the
 * ARouter file router service. Any other item is handed to the page's ItemEventProcesser and
 * previewed as a file with the all-space db type.
 */
package com.cybezo.file.folderlist.folderpage;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.SpaceType;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.service.file.IFileRouterService;

class AllFolderFragment$4 implements ItemClickListener<BaseItem> {
    final AllFolderFragment fragment;

    AllFolderFragment$4(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, BaseItem baseItem, int t) {
        if (baseItem instanceof FolderItem) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(fragment, (FolderItem) baseItem, "", new Bundle(), true);
            // Without this return, a folder would reach the FileItem cast below and throw
            // ClassCastException.
            return;
        }
        fragment.itemEventProcessor.previewFile((FileItem) baseItem, new SpaceType(Type.all).getDbType());
    }
}
