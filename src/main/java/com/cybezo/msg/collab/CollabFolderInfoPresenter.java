/*
 * Shows a folder invitation's details and lets the user join it, using a collaboration token and
 * the network layer. Each load or accept method sends one request through NetEngine and passes the
 * resulting CollabFolderItemBundle to the ICollabInfoView: load calls go to showInfo and accept
 * calls go to updateInfo. The public-link and external-collaboration variants differ only in which
 * CollabApi request they build. On failure, a callback reports the error through showError and
 * then posts the dismissal of a loading dialog. openFolder moves to the folder list through a
 * service looked up with ARouter.
 */
package com.cybezo.msg.collab;

import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CollabApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;

public class CollabFolderInfoPresenter extends BaseEventPresenter {
    /**
     * The page that receives results; it is set once in the constructor and used by every network
     * callback.
     */
    ICollabInfoView view;

    public CollabFolderInfoPresenter(@NonNull BasePageInterface pageInterface, @NonNull ICollabInfoView view) {
        super(pageInterface);
        this.view = view;
    }

    public void openFolder(FolderItem item) {
        // The folder-list service is looked up by its ARouter path on each call. The cast assumes
        // the route resolves to an IFolderListService.
        IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
        // The target location wraps the given folder item, and the third argument is passed as an
        // empty string.
        service.gotoFolderList(pageInterface.getContext(), new SpaceLocation(item), "");
    }

    @Override
    public void showError(Throwable e) {
        // handleException gets a callback that presses back on the hosting activity, so an error
        // is meant to end the invite page rather than leave it waiting.
        getPage().handleException(e, new Runnable() {
            @Override
            public void run() {
                getPage().getBaseActivity().onBackPressed();
            }
        });
    }

    public void loadCollabFolder(String collabToken) {
        NetEngine.request(CollabApi.getCollabPublicLink(collabToken)).enqueue(new NetCallBack<DataTypes.CollabFolderItemBundle>() {
            @Override
            public void onSuccess(DataTypes.CollabFolderItemBundle collabFolderItemBundle) {
                // Load results go to showInfo, while join results go to updateInfo so the view can
                // tell a first display from a finished join.
                view.showInfo(collabFolderItemBundle);
            }

            @Override
            public void onFailure(Exception ex) {
                // The error is reported first. The LoadingBuilder dismissal is then posted with
                // zero delay, so it runs on a later turn of the activity's message queue instead
                // of inside this callback.
                showError(ex);
                getPage().getBaseActivity().postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                    }
                }, 0);
            }
        });
    }

    public void acceptCollabFolder(String collabToken) {
        NetEngine.request(CollabApi.joinPublicLink(collabToken)).enqueue(new NetCallBack<DataTypes.CollabFolderItemBundle>() {
            @Override
            public void onSuccess(DataTypes.CollabFolderItemBundle collabFolderItemBundle) {
                // A successful join returns the updated bundle, which now reflects the accepted
                // state.
                view.updateInfo(collabFolderItemBundle);
            }

            @Override
            public void onFailure(Exception ex) {
                showError(ex);
                getPage().getBaseActivity().postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                    }
                }, 0);
            }
        });
    }

    public void loadExternalCollabFolder(String collabToken) {
        // Same flow as loadCollabFolder, but it fetches the invitation through the
        // external-collaboration request.
        NetEngine.request(CollabApi.getExternalCollab(collabToken)).enqueue(new NetCallBack<DataTypes.CollabFolderItemBundle>() {
            @Override
            public void onSuccess(DataTypes.CollabFolderItemBundle collabFolderItemBundle) {
                view.showInfo(collabFolderItemBundle);
            }

            @Override
            public void onFailure(Exception ex) {
                showError(ex);
                getPage().getBaseActivity().postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                    }
                }, 0);
            }
        });
    }

    public void acceptExternalCollabFolder(String collabToken) {
        // Same flow as acceptCollabFolder, but it joins through the external-collaboration
        // request.
        NetEngine.request(CollabApi.joinExternalCollab(collabToken)).enqueue(new NetCallBack<DataTypes.CollabFolderItemBundle>() {
            @Override
            public void onSuccess(DataTypes.CollabFolderItemBundle collabFolderItemBundle) {
                view.updateInfo(collabFolderItemBundle);
            }

            @Override
            public void onFailure(Exception ex) {
                showError(ex);
                getPage().getBaseActivity().postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                    }
                }, 0);
            }
        });
    }
}
