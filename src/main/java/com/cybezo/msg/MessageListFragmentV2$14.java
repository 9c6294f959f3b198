package com.cybezo.msg;

import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

import java.io.Serializable;
import java.util.List;

class MessageListFragmentV2$14 implements Runnable {
    final MessageListFragmentV2 this$0;
    final IMessageBean val$message;

    MessageListFragmentV2$14(MessageListFragmentV2 this$0, IMessageBean iMessageBean) {
        this.this$0 = this$0;
        this.val$message = iMessageBean;
    }

    @Override
    public void run() {
        List<Serializable> datas = this.this$0.adapter.getItems();
        int position = datas.indexOf(this.val$message);
        if (position >= 0) {
            datas.remove(position);
            boolean foundActually = false;
            if (MessageType.all.equals(this.this$0.messageType)) {
                for (Serializable data : datas) {
                    if (data instanceof Message) {
                        foundActually = true;
                        break;
                    }
                }
            } else {
                foundActually = true;
            }
            if (foundActually) {
                this.this$0.adapter.notifyItemRemoved(position);
            } else {
                this.this$0.adapter.setItems(null);
            }
        }
    }
}
