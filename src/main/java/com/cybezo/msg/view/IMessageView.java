package com.cybezo.msg.view;

import com.cybezo.model.message.IMessageBean;

/**
 * A page showing messages: told when one is deleted or changed (read).
 */
public interface IMessageView {
    void removeMessage(IMessageBean bean);

    void updateMessage(IMessageBean bean);
}
