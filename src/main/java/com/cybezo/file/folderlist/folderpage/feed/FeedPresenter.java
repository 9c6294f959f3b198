/*
 * Handles the feed page's user actions and data loading: opening a target file or folder, opening
 * an actor's collaborator or contact page, following a feed action to its comments or folder, and
 * paging the feed list. Navigation goes through ARouter service lookups by path, and network calls
 * go through NetEngine callbacks whose results feed the IFeedView, the loading dialog or a
 * collaborator route. showError replaces the base handling for a feed access-denied error with a
 * dialog that closes the page once it is dismissed.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.GsonConvert;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.mvp.JumpPreviewPresenter;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.collab.ICollabRouteService;
import com.cybezo.service.comment.ICommentService;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.file.IFileRouterService;

import java.util.List;

public class FeedPresenter extends BaseEventPresenter {

    /**
     * Page view that gets refresh, list and back callbacks.
     */
    IFeedView view;
    /**
     * Shares this presenter's page and view, and performs the file preview and history-version
     * jumps.
     */
    private JumpPreviewPresenter jumpPreviewPresenter;

    public FeedPresenter(@NonNull BasePageInterface bpi, IFeedView view) {
        super(bpi);
        this.view = view;
        jumpPreviewPresenter = new JumpPreviewPresenter(bpi, view);
    }

    /**
     * Does nothing when the entry has no item. A file with no new_version_id opens its current
     * preview, a file with one opens that history version, and a folder opens its detail page with
     * an empty tag; other item types are ignored.
     */
    public void openFeedItem(final BaseFragment fragment, Feed.FeedItem baseItem) {
        if (baseItem.item == null) {
            return;
        }
        if (baseItem.item instanceof FileItem) {
            if (baseItem.new_version_id == null) {
                jumpPreviewPresenter.jumpToPreview(baseItem.item.getId());
            } else {
                jumpPreviewPresenter.jumpToHistoryVersion(baseItem.item.getId(), baseItem.new_version_id);
            }
        } else if (baseItem.item instanceof FolderItem) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(fragment, (FolderItem) baseItem.item, "", new Bundle(), true);
        }
    }

    /**
     * Reads the first actor; the empty catch turns a null or empty actor list into a null actor,
     * so the method just returns.
     */
    public void openFeedActor(final BaseFragment fragment, Feed feed, final BaseItem item) {
        User ui = null;
        try {
            ui = feed.getActors().get(0);
        } catch (Exception e) {

        }
        if (ui == null) {
            return;
        }
        if (item == null) {
            return;
        }
        final User actor = ui;
        // Collection feeds go straight to the contact detail page with no network request.
        if (Feed.Action.collection.name().equals(feed.getAction())) {
            ARouter.getInstance().build("/contacts/activity/ContactDetailActivity")
                    .withSerializable("contact", new Contact(ui)).navigation(getPage().getBaseActivity());
            return;
        }
        // Collaborators are looked up on a folder: the item itself if it is one, else its parent
        // folder.
        long folderId = item.id;
        if (!item.isFolder()) {
            folderId = item.parent_folder_id;
        }
        // The loading dialog shown here is dismissed in both callbacks.
        LoadingBuilder.builder().setContent(getString2(R.string.loading)).build().show(getPage().getBaseActivity().getSupportFragmentManager());
        NetEngine.request(FileFolderApi.getCollabInfoOnItem(folderId, null)).enqueue(new NetCallBack<CollaberListResponse>() {
            @Override
            public void onSuccess(CollaberListResponse response) {
                // The dismiss is posted to the UI thread; the match first searches accepted
                // collaborators, then unaccepted ones, and routes only when one is found.
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                    }
                });
                if (response != null) {
                    Collaber collaber = response.findMatchCollaber(response.getAccepted_collabs(), actor);
                    if (collaber == null) {
                        collaber = response.findMatchCollaber(response.getUnaccepted_collabs(), actor);
                    }
                    if (collaber != null) {
                        runCollabRoute(fragment, response, collaber, item);
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                // Errors go through this class's showError, so an access-denied error shows the
                // closing dialog.
                showError(error);
            }
        });
    }

    /**
     * Posts to the UI thread. Groups and departments whose enterprise id differs from the
     * signed-in user's get a toast and no navigation; any other match opens the member detail
     * page, with the negation of same_enterprise_with_owner passed as a flag.
     */
    private void runCollabRoute(final BaseFragment fragment, final CollaberListResponse response, final Collaber collaber, final BaseItem item) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo info = AppDataCache.getUserInfo();
                // Groups and departments of another enterprise cannot be opened
                if ((collaber.isGroup() || collaber.isDepartment()) && collaber.getEnterprise_id() != info.getEnterprise_id()) {
                    MessageToast.showToastText(getContext2(), getString2(R.string.no_permission_detail));
                    return;
                }
                ICollabRouteService route = (ICollabRouteService) ARouter.getInstance().build("/collab/service/CollabRouteService").navigation();
                route.gotoCollabMemberDetailActivity(fragment, collaber, response.findSelf()
                        , item, !collaber.same_enterprise_with_owner, false);
            }
        });
    }

    /**
     * Null items and non-folder items are ignored.
     */
    public void openFolder(BaseFragment fragment, BaseItem item) {
        if (item != null && item instanceof FolderItem) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(fragment, (FolderItem) item, "", new Bundle(), true);
        }
    }

    /**
     * Enum.valueOf throws on an unknown action string. Comment feeds open the comments of the
     * first target. For the file and folder actions listed below, a folder page that is neither a
     * target nor an object opens the first object. Collab feeds on a folder page that is not a
     * target open the first target with the collab tag. Any other action does nothing.
     */
    public void openFeedAction(BaseFragment fragment, BaseItem itemMaybeNull, Feed feed) {
        List<BaseItem> targetItems = feed.getTargetBaseItems();
        List<BaseItem> objects = feed.getObjects();
        boolean isObject = objects != null && objects.contains(itemMaybeNull);
        boolean isTarget = targetItems != null && targetItems.contains(itemMaybeNull);
        switch (Feed.Action.valueOf(feed.getAction())) {
            case comment:
                if (targetItems != null && !targetItems.isEmpty()) {
                    BaseItem item = targetItems.get(0);
                    ICommentService service = (ICommentService) ARouter.getInstance().build("/comment/service/CommentService").navigation();
                    service.gotoCommentActivity(getPage().getBaseActivity(), item.id, item.isFolder());
                }
                break;
            case copy:
            case create:
            case delete:
            case move:
            case rename:
            case save:
            case update:
            case upload:
            case restore:
            case leave:
            case collection:
                if (itemMaybeNull.isFolder() && !isTarget && !isObject) {
                    openFolder(fragment, objects != null && !objects.isEmpty() ? objects.get(0) : null);
                }
                break;
            case collab:
                if (itemMaybeNull.isFolder() && !isTarget) {
                    openCollabFolder(fragment, targetItems != null && !targetItems.isEmpty() ? targetItems.get(0) : null);
                }
                break;
        }
    }

    /**
     * An endTime of 0 or less replaces the shown feeds, while a positive endTime appends a page;
     * both paths pass response.time_start to the view. Feeds are parsed with a Gson that registers
     * Feed.FeedJsonDeserializer, and refreshing is finished on success and failure alike.
     */
    public void loadFeeds(final BaseItem currentItem, final long endTime) {
        NetEngine.request(FileFolderApi.getFeedList(currentItem.getItemTypedId(), endTime))
                .setJsonConvert(new GsonConvert(JSON.defaultGsonBuilder().registerTypeAdapter(Feed.class
                        , new Feed.FeedJsonDeserializer()).create()))
                .enqueue(new NetCallBack<DataTypes.FeedListResponse>() {

                    @Override
                    public void onSuccess(final DataTypes.FeedListResponse response) {
                        view.finishRefreshing();
                        if (endTime <= 0) {
                            view.showFeeds(response.feeds, response.time_start);
                        } else {
                            view.appendFeeds(response.feeds, response.time_start);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        view.finishRefreshing();
                        showError(error);
                    }
                });
    }

    /**
     * The access-denied-with-uploader error shows a dialog that cannot be cancelled and calls
     * view.onBack on dismiss; any other error goes to the base handler.
     */
    @Override
    public void showError(Throwable error) {
        NetworkException.NetExcep exceptionType = ExpectedExceptionHandler.getNetExceptionType(error);
        if (NetworkException.NetExcep.feed_access_denied_with_uploader.equals(exceptionType)) {
            SimpleDialogBuilder.builder().setContent(error.getMessage()).setCancelable(false).setOkText(getString2(R.string.know))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            view.onBack();
                        }
                    }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "no_permission_for_feed");
        } else {
            super.showError(error);
        }
    }

    /**
     * Same as openFolder, but opens the folder with the collab tag.
     */
    public void openCollabFolder(BaseFragment fragment, BaseItem item) {
        if (item != null && item instanceof FolderItem) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(fragment, (FolderItem) item, FolderTag.collab.name(), new Bundle(), true);
        }
    }
}
