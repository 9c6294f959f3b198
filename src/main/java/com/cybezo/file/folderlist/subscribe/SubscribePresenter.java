/*
 * Follows or unfollows a file or folder through the shared item helper. On a confirmed result it
 * mirrors the new state into the local file/folder store, the item object and the attached view,
 * then shows a toast. handleSubscribeAction maps a menu title to one of the two requests. Each
 * request records an analytics event before it is sent, whatever its outcome.
 */
package com.cybezo.file.folderlist.subscribe;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.net.scene.NetCallBack;

public class SubscribePresenter extends BaseEventPresenter {
    ISubscribeView view;

    public void setView(ISubscribeView view) {
        this.view = view;
    }

    /**
     * When the server answers false, nothing changes locally and no message appears; a network
     * failure goes to showError instead.
     */
    public void follow(final Context context, final BaseItem item) {
        AnalysisManager.trackEvent(context, EventType.Send_Request_follow);
        ItemOperatorHelper.getInstance(context).followItem(item ,new NetCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    // Files and folders are kept in separate records in the local service, so the
                    // item's kind chooses which record gets the subscribe flag.
                    if(!item.isFolder()){
                        FileFolderService.getInstance().updateFileSubscribe(item.getItemId(), true);
                    } else {
                        FileFolderService.getInstance().updateFolderSubscribe(item.getItemId(), true);
                    }
                    item.set_follow(true);
                    if (view != null) view.onSubscribeChanged(item, true);
                    MessageToast.showToastText(context, getString2(R.string.subscribe_success));

                }
            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
            }
        });
    }

    /**
     * Mirror of follow, with the flag set to false and the unsubscribe message.
     */
    public void unfollow(final Context context, final BaseItem item) {
        AnalysisManager.trackEvent(context, EventType.Send_Request_unFollow);
        ItemOperatorHelper.getInstance(context).unfollowItem(item,new NetCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    if(!item.isFolder()){
                        FileFolderService.getInstance().updateFileSubscribe(item.getItemId(), false);
                    } else {
                        FileFolderService.getInstance().updateFolderSubscribe(item.getItemId(), false);
                    }
                    item.set_follow(false);
                    if (view != null) view.onSubscribeChanged(item, false);
                    MessageToast.showToastText(context, getString2(R.string.unsubscribe_success));
                }

            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
            }
        });
    }

    public SubscribePresenter(@NonNull BasePageInterface baseView) {
        super(baseView);
    }

    /**
     * The title is matched against the localized subscribe and unsubscribe strings, so it must
     * come from those same resources; returns true when a request was started and false for any
     * other title, leaving that title to the caller.
     */
    public boolean handleSubscribeAction(BaseItem item, String title) {
        if(getString2(R.string.subscribe).equals(title)){
            follow(getContext2(), item);
            return true;
        } else if (getString2(R.string.unSubscribe).equals(title)){
            unfollow(getContext2(), item);
            return true;
        }
        return false;
    }
}
