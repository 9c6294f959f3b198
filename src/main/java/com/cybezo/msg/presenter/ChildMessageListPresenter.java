package com.cybezo.msg.presenter;

import android.support.annotation.NonNull;

import com.cybezo.api.MessageApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.msg.R;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.view.IChildMessageListView;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

/**
 * The child messages of one message (collaboration invitations, follow activity): marks them read and deletes them.
 */
public abstract class ChildMessageListPresenter extends BaseEventPresenter {
    private final IChildMessageListView childView;

    public ChildMessageListPresenter(@NonNull BasePageInterface pageInterface, IChildMessageListView childView) {
        super(pageInterface);
        this.childView = childView;
    }

    public abstract MessageType getMessageType();

    /** The action picked in a child message's menu: mark it read, or delete it; or on the page, mark all of the message (its id) read. */
    public void onActionSelected(long id, String menuText) {
        if (getString2(R.string.mark_as_read).equals(menuText)) {
            markAsRead(id);
        } else if (getString2(R.string.delete).equals(menuText)) {
            deleteMessages(id);
        } else if (getString2(R.string.mark_all_as_read).equals(menuText)) {
            markAllAsRead(id);
        }
    }

    public void markAllAsRead(long messageId) {
        NetEngine.request(MessageApi.markChildMessageRead(messageId)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success) {
                    childView.finishRefresh();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
            }
        });
    }

    public void markAsRead(final long... ids) {
        NetEngine.request(MessageApi.markChildMessagesRead(getMessageType(), ids)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success) {
                    childView.markMessagesAsRead(ids);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
            }
        });
    }

    public void deleteMessages(final long... ids) {
        NetEngine.request(MessageApi.deleteChildMessages(getMessageType(), ids)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success) {
                    childView.deleteMessages(ids);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
            }
        });
    }
}
