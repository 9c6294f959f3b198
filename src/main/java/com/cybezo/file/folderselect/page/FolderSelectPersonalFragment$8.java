/*
 * Data source for the picker's personal space. Each page is fetched over the network and written
 * into the personal folder cache. Its child count is then copied to the first own-type bookmark
 * and to the space type. getCachedItems reads back that same personal cache.
 */
package com.cybezo.file.folderselect.page;

import com.cybezo.api.FileFolderApi;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.net.scene.NetEngine;

import java.util.List;

class FolderSelectPersonalFragment$8 extends FolderDataObservable {
    final FolderSelectPersonalFragment fragment;

    FolderSelectPersonalFragment$8(FolderSelectPersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public DataTypes.BaseItems loadPage(int page, int pageSize) {
        // execute() returns the bundle directly, so this call waits for the response; loadData
        // subscribes the pipeline on the IO scheduler.
        DataTypes.FolderItemBundle bundle =
                NetEngine.request(FileFolderApi.getFolderFileList(0L, this.fragment.spaceType.getNetType(), page, pageSize))
                                                       .execute();
        // Writing the page into the cache keeps getCachedItems in step with what the server last
        // returned.
        FileFolderService.getInstance().updatePersonalCache(bundle.getItems());

        BookMarkService bookMarkService = BookMarkService.getInstance();
        List<BookMarkItem> bookMarkItems = bookMarkService.queryByType(BookMarkType.own);
        // Only the first own-type bookmark gets the count. When the query returns null or an empty
        // list, the bookmark store is left alone, but the space type below is still updated.
        if (bookMarkItems != null && !bookMarkItems.isEmpty()) {
            BookMarkItem bookMarkItem = bookMarkItems.get(0);
            BookMarkItem.Data data = new BookMarkItem.Data(bundle.children_count);
            bookMarkItem.setOwn(data);
            bookMarkService.replace(bookMarkItems);
        }
        this.fragment.spaceType.setItemCount(bundle.children_count);

        return bundle;
    }

    @Override
    public List<? extends BaseItem> getCachedItems() {
        return FileFolderService.getInstance().queryPersonalFolder();
    }
}
