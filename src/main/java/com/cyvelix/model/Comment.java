/*
 * Message-like record holding an attachment list and a MessageStatu; both are set through setters
 * only and are null until set.
 */
package com.cyvelix.model;

import java.util.List;

public class Comment {
    private List<Attachment> list;
    private MessageStatu messageStatu;

    public void setList(List<Attachment> list) {
        this.list = list;
    }

    public void setMessageStatu(MessageStatu messageStatu) {
        this.messageStatu = messageStatu;
    }
}
