/*
 * Read-only styling for received chat messages: black text of size 16 with blue links, as the
 * field initialisers set them.
 */
package com.cyvelix.config;

import android.graphics.Color;

/**
 * 聊天消息界面配置
 */
public class ChatAdapterUIConfig {
    private int receivedTextColor = Color.BLACK;
    private float receivedTextSize = 16;
    private int receivedLinkColor = Color.BLUE;

    public int getReceivedTextColor() {
        return receivedTextColor;
    }

    public float getReceivedTextSize() {
        return receivedTextSize;
    }

    public int getReceivedLinkColor() {
        return receivedLinkColor;
    }
}
