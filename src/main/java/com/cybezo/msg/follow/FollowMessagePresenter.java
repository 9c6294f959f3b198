/*
 * Loads pages of follow child messages from the network and opens a tapped followed item,
 * reporting back to an IFollowMessageView. loadPage decodes responses with a Gson converter that
 * has a Feed deserializer registered. It forwards successful responses with the page number that
 * was requested, and sends failures to the inherited showError. openItem marks the message read,
 * flags the item as followed, and routes files to the feed service and folders to the folder list
 * service through ARouter paths.
 */
package com.cybezo.msg.follow;

import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.GsonConvert;
import com.cybezo.api.MessageApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.presenter.ChildMessageListPresenter;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.feed.IFeedService;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.file.IFolderListService;

public class FollowMessagePresenter extends ChildMessageListPresenter {
    IFollowMessageView view;

    public FollowMessagePresenter(@NonNull BasePageInterface pageInterface, IFollowMessageView view) {
        super(pageInterface, view);
        this.view = view;
    }

    /**
     * A null bundle, or one without an item, is ignored. Item types other than file and folder are
     * marked read and flagged but open nothing.
     */
    public void openItem(Message.FollowItemBundle item) {
        if (item == null || item.item == null) return;
        markAsRead(item.id);
        final BaseItem baseItem = item.item;
        baseItem.set_follow(true);
        if (baseItem instanceof FileItem) {
            ((IFeedService) ARouter.getInstance().build("/feed/service/FeedService").navigation())
                    .gotoFeedActivity(pageInterface.getBaseActivity(), baseItem, false, true);
        } else if (baseItem instanceof FolderItem) {
            ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation())
                    .gotoFolderList(pageInterface.getContext(), new SpaceLocation((FolderItem) baseItem), FolderTag.feed.name());
        }
    }

    public void loadPage(Message message, final int requestPage) {
        NetEngine.request(MessageApi.getFollowChildMessages(message.getId(), null, requestPage))
                .setJsonConvert(new GsonConvert(JSON.defaultGsonBuilder().registerTypeAdapter(Feed.class, new Feed.FeedJsonDeserializer()).create()))
                .enqueue(new NetCallBack<DataTypes.FollowChildListResponse>() {
                    @Override
                    public void onSuccess(DataTypes.FollowChildListResponse response) {
                        // hideLoading runs before the null and success checks, so loading ends
                        // even when the response is dropped; the failure path does not call it.
                        view.hideLoading();
                        if (response == null || !response.success) return;
                        view.onChildListLoaded(response, requestPage);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showError(e);
                    }
                });
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.follow;
    }
}
