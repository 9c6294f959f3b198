package com.cybezo.msg.presenter;

import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.MessageApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.msg.view.IMessageView;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.msg.MsgService;

/**
 * Opens, marks read and deletes the messages a page shows.
 */
public class MessagePresenter extends BaseEventPresenter {
    protected final IMessageView messageView;

    public MessagePresenter(@NonNull BasePageInterface pageInterface, IMessageView messageView) {
        super(pageInterface);
        this.messageView = messageView;
    }

    public void openMessage(Message message, boolean isCollaberExpire) {
        MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
        msgService.openMessage(getPage().getBaseActivity(), message, isCollaberExpire);
    }

    /** The action picked in a message's swipe menu: mark it read, or delete it. */
    public void onActionSelected(IMessageBean bean, String menuText) {
        if (getString2(R.string.mark_as_read).equals(menuText)) {
            markAsRead(bean);
        } else if (getString2(R.string.delete).equals(menuText)) {
            deleteMessage(bean);
        }
    }

    public void markAsRead(final IMessageBean bean) {
        NetEngine.request(MessageApi.markMessagesRead(bean.getMessageId())).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success) {
                    if (!MessageType.follow.equals(bean.getMessageType())) {
                        MessageUnReadManager.getInstance().decreaseUnreadCount(bean.getUnReadCount());
                    }
                    bean.setUnReadCount(0);
                    if (bean instanceof Message) {
                        ((Message) bean).is_read = true;
                        MessageService.getInstance().updateMessage((Message) bean);
                    }
                    messageView.updateMessage(bean);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
            }
        });
    }

    public void deleteMessage(final IMessageBean bean) {
        NetEngine.request(MessageApi.deleteMessages(bean.getMessageId())).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response.success) {
                    if (!MessageType.follow.equals(bean.getMessageType())) {
                        MessageUnReadManager.getInstance().decreaseUnreadCount(bean.getUnReadCount());
                    }
                    MessageService.getInstance().deleteMessageById(bean.getMessageId());
                    messageView.removeMessage(bean);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
            }
        });
    }
}
