/*
 * On click, posts a SocketConnectMessage with status 2900 to the default EventBus, where the
 * chat-service subscriber picks it up.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.view.View;

import com.zaldarix.model.SocketConnectMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 取消排队: 请聊天服务把用户移出客服队列
 */
public class CancelQueueListener implements View.OnClickListener {

    public CancelQueueListener(Context context, int position) {
    }

    @Override
    public void onClick(View view) {
        SocketConnectMessage message = new SocketConnectMessage();
        message.setStatus(2900);
        EventBus.getDefault().post(message);
    }
}
