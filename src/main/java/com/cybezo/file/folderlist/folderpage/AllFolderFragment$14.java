/*
 * Data source for the folder list: it supplies cached items for the fragment's folder and loads
 * pages from the server, writing each page back into the folder cache. For department spaces it
 * also saves the sort order the server reports, or the fragment's current order if none is sent.
 * FolderDataObservable drives these hooks through observeItems, which AllFolderFragment.loadData
 * subscribes to.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.api.FileFolderApi;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.net.scene.NetEngine;

import java.util.List;

class AllFolderFragment$14 extends FolderDataObservable {
    final AllFolderFragment fragment;
    /**
     * Its db type keys the cache lookup and its net type is sent with each page request.
     */
    final SpaceType type;

    AllFolderFragment$14(AllFolderFragment fragment, SpaceType spaceType) {
        this.fragment = fragment;
        this.type = spaceType;
    }

    @Override
    public List<? extends BaseItem> getCachedItems() {
        return FileFolderService.getInstance().getCacheItems(this.fragment.folderItem.id, this.type.getDbType());
    }

    @Override
    public DataTypes.BaseItems loadPage(int page, int pageSize) {
        // execute is a blocking network call, so this runs on the IO thread chosen by subscribeOn
        // in loadData.
        DataTypes.FolderItemBundle result = NetEngine.request(FileFolderApi.getFolderFileList(this.fragment.folderItem.id, this.type.getNetType(), page, pageSize)).execute();
        // The page items are stored under the folder id before the result is returned.
        FileFolderService.getInstance().updateAllFolderCache(this.fragment.getFolderId(), result.getItems());
        if (this.fragment.folderItem.full_space != null && this.fragment.folderItem.full_space.isType(Type.department_space)) {
            BaseItemSort sort = result.getSort();
            // With no server sort, the saved department-space setting that getSortOrder reads is
            // written back unchanged.
            if (sort == null) {
                sort = this.fragment.getSortOrder();
            }
            SettingProvider.saveFileSort(sort, Type.department_space);
        }
        return result;
    }
}
