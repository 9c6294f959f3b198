/*
 * Link-click handling for rich chat text; it keeps AIMessageMovementMethod's touch filtering
 * unchanged.
 */
package com.zaldarix.adapter.listener;

import com.cyvelix.config.ChatAdapterUIConfig;

/**
 * 聊天富文本的链接点击
 */
public class RichLinkMovementMethod extends AIMessageMovementMethod {

    public RichLinkMovementMethod(ChatAdapterUIConfig uiConfig) {
    }
}
