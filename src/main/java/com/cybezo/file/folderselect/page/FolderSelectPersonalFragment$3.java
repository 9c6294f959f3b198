/*
 * Sets each row's look when it is bound: whether it is enabled, whether its checkbox shows and
 * whether the box is checked. With no item selecter, every row is disabled and has no checkbox.
 */
package com.cybezo.file.folderselect.page;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;

class FolderSelectPersonalFragment$3 implements DelegateViewBindFilter<BaseItem> {
    final FolderSelectPersonalFragment fragment;

    FolderSelectPersonalFragment$3(FolderSelectPersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindView(BaseItem item, int position, @NonNull RecyclerView.ViewHolder holder) {
        if (this.fragment.itemSelecter != null) {
            FileInfoHolder infoHolder = (FileInfoHolder) holder;
            infoHolder.setItemEnabled(this.fragment.itemSelecter.canSelect(item));
            // The checkbox shows only while the bottom bar shows. Even then, a file gets one only
            // if selection is kept across navigation, and a folder only in folder-only mode.
            // Example: with the bottom bar on, folder-only on and keeps-selection off, folders
            // show a checkbox and files do not.
            boolean visible = (this.fragment.itemSelecter.showsBottomBar()) && ((item instanceof FileItem) && (this.fragment.itemSelecter.keepsSelectionOnNavigate()) || ((item instanceof FolderItem) && (this.fragment.itemSelecter.isFolderSelectOnly())));
            infoHolder.setCheckBoxVisible(visible);
            infoHolder.setChecked(this.fragment.isItemSelected(item));
        } else {
            FileInfoHolder infoHolder = (FileInfoHolder) holder;

            infoHolder.setItemEnabled(false);
            infoHolder.setCheckBoxVisible(false);
        }
    }
}
