/*
 * Routes a tap on a list item. Folders open their detail page through the file router service,
 * which ARouter looks up by path. Every other item is treated as a file and previewed.
 */
package com.cybezo.file.folderlist.folderpage;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.service.file.IFileRouterService;

class PersonalFolderFragmentClosure9 implements ItemClickListener<BaseItem> {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentClosure9(PersonalFolderFragment personalFolderFragment) {
        fragment = personalFolderFragment;
    }

    @Override
    public void onItemClick(View view, BaseItem rawItem, int position) {
        if (rawItem instanceof FolderItem) {
            IFileRouterService fileRouterService = (IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation();
            fileRouterService.gotoFolderDetail(fragment, (FolderItem) rawItem, "", new Bundle(), true);
            return;
        }
        // Any non-folder item is cast to FileItem here, and the fragment's space type supplies the
        // database type for the preview.
        fragment.itemEventProcessor.previewFile((FileItem) rawItem, fragment.spaceType.getDbType());
    }
}
