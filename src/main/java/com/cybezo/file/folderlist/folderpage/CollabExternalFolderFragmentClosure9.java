/*
 * Click listener for rows in an external collab folder. Folders open their detail page through the
 * file router service, and every other item is previewed as a file.
 */
package com.cybezo.file.folderlist.folderpage;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.service.file.IFileRouterService;

class CollabExternalFolderFragmentClosure9 implements ItemClickListener<BaseItem> {
    final CollabExternalFolderFragment fragment;

    CollabExternalFolderFragmentClosure9(CollabExternalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, BaseItem item, int position) {
        if (item instanceof FolderItem) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(fragment, (FolderItem) item, "", new Bundle(), true);
            return;
        }
        // Items that are not folders must be FileItem for this cast. The preview uses the database
        // type of the external_space space type.
        fragment.eventProcesser.previewFile((FileItem) item, new SpaceType(SpaceType.Type.external_space).getDbType());
    }
}
