/*
 * Sends recent-item requests to the server and reports each outcome to whichever page callback has
 * been set. Marking an item as used reports to the mark view. Clearing the list also empties the
 * local recent-use store before telling the update page. Both callbacks are optional and are
 * checked for null only when a response arrives, so they may be set or replaced after
 * construction.
 */
package com.cybezo.file.folderlist.recentlist.processor;

import com.cybezo.api.RecentItemApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.RecentUseService;
import com.cybezo.model.item.FileItem;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

public class RecentListEventPresenter extends BaseEventPresenter {
    IMarkasRecent markRecentView;
    IRecentListUpdatePage updatePage;

    public void setMarkRecentView(IMarkasRecent markRecentView) {
        this.markRecentView = markRecentView;
    }

    public void setUpdatePage(IRecentListUpdatePage updatePage) {
        this.updatePage = updatePage;
    }

    public RecentListEventPresenter(BasePageInterface baseView) {
        super(baseView);
    }

    public void markAsRecent(final FileItem item) {
        // The item is captured by the callback so the view learns which item a result belongs to;
        // a response whose success flag is false produces no callback at all.
        NetEngine.request(RecentItemApi.markAsUsed(item.id, item.type)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success && markRecentView != null)
                    markRecentView.onMarkRecentDone(item);
            }

            @Override
            public void onFailure(Exception e) {
                if (markRecentView != null)
                    markRecentView.onMarkRecentFailed(item, e);
            }
        });
    }

    public void clearRecent() {
        NetEngine.request(RecentItemApi.clearRecentItems()).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success) {
                    // The local store is emptied only after the server confirms, so a failed or
                    // refused request leaves the cached recent list untouched.
                    RecentUseService.getInstance(getContext2()).clean();
                    if (updatePage != null)
                        updatePage.onRecentListCleared();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
            }
        });
    }
}
