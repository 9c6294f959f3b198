/*
 * Catches two folder menu actions and sends them to the folder list service looked up through
 * ARouter. That service opens the folder's list under either the collab or the feed tag. Actions
 * are matched by comparing the action string with localized string resources. Any other action, or
 * any item that is not a FolderItem, falls through to ItemEventProcesser.
 */
package com.cybezo.file.search;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.file.IFolderListService;

public class RedirectorItemEventPresenter extends ItemEventProcesser {

    public RedirectorItemEventPresenter(BasePageInterface context, IItemEventUpdate iItemEventUpdate) {
        super(context, iItemEventUpdate);
    }

    @Override
    public boolean handleMenuAction(BaseItem item, String action) {
        // Returning true in either branch skips the base handler. Only when neither action matches
        // is super consulted.
        if (item instanceof FolderItem) {
            // Matching uses localized text, so the action must carry exactly the same resource
            // string.
            if (getString2(R.string.check_collaboration_members).equals(action)) {
                ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation()).gotoFolderList(getContext2(), new SpaceLocation((FolderItem) item), FolderTag.collab.name());
                return true;
            }
            if (getString2(R.string.see_feeds).equals(action)) {
                ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation()).gotoFolderList(getContext2(), new SpaceLocation((FolderItem) item), FolderTag.feed.name());
                return true;
            }
        }
        return super.handleMenuAction(item, action);
    }
}
