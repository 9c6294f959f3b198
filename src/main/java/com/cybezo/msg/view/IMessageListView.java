/*
 * View contract receiving messages per type and search mode, plus a load-complete signal.
 */
package com.cybezo.msg.view;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

import java.util.List;

public interface IMessageListView extends IMessageView {
    void showMessages(MessageType messageType, boolean isSearch, List<Message> messages);

    void onLoadComplete();
}
