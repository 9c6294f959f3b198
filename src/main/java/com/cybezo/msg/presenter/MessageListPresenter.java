package com.cybezo.msg.presenter;

import android.support.annotation.NonNull;

import com.cybezo.api.MessageApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.msg.view.IMessageListView;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

import java.util.List;

/**
 * The Messages tab: loads the messages of a type from the cache and the server, and keeps the unread count.
 */
public class MessageListPresenter extends MessagePresenter {
    private final IMessageListView listView;

    public MessageListPresenter(@NonNull BasePageInterface pageInterface, IMessageListView listView) {
        super(pageInterface, listView);
        this.listView = listView;
    }

    public void loadMessages(final MessageType type, boolean refreshCache, boolean refreshRemote) {
        if (refreshCache) {
            listView.showMessages(type, false, MessageService.getInstance().getMessages(type));
        }
        if (!refreshRemote) {
            listView.onLoadComplete();
            return;
        }
        NetEngine.request(MessageApi.getMessageList(type, 1)).enqueue(new NetCallBack<DataTypes.MessageBundle>() {
            @Override
            public void onSuccess(DataTypes.MessageBundle response) {
                if (response.success) {
                    List<Message> messages = response.messages;
                    MessageService.getInstance().updateMessage(messages, type);
                    if (MessageType.all.equals(type)) {
                        int unreadCount = 0;
                        for (Message message : messages) {
                            if (!MessageType.follow.equals(message.getMessageType()))
                                unreadCount += message.getUnReadCount();
                        }
                        MessageUnReadManager.getInstance().setUnreadCount(unreadCount);
                    }
                    listView.showMessages(type, false, messages);
                }
                listView.onLoadComplete();
            }

            @Override
            public void onFailure(Exception e) {
                listView.showMessages(type, true, null);
                listView.onLoadComplete();
                showError(e);
            }
        });
    }

    public String getFilterTitle(MessageType type) {
        switch (type) {
            case comment:
                return getString2(R.string.menu_comment_message);
            case share_link:
                return getString2(R.string.menu_share_message);
            case review:
                return getString2(R.string.menu_review_message);
            case follow:
                return getString2(R.string.menu_follow_message);
            case collab:
                return getString2(R.string.menu_collab_message);
            case process_collection:
            case process_collection_notice:
                return getString2(R.string.menu_collection_message);
            case behavior_review:
                return getString2(R.string.behavior_review_message);
            default:
                return getString2(R.string.menu_all_message);
        }
    }
}
