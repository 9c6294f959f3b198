package com.cybezo.msg;

import android.view.View;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.message.MessageType;

class MessageListFragmentV2$13 implements MenuItemClickListener {
    final MessageListFragmentV2 this$0;

    MessageListFragmentV2$13(MessageListFragmentV2 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onMenuItemClick(MenuItemBean item, View itemView, int position) {
        MessageType newMessageType = MessageType.all;
        if (this.this$0.getString(R.string.menu_all_message).equals(item.text)) {
            newMessageType = MessageType.all;
        } else if (this.this$0.getString(R.string.menu_comment_message).equals(item.text)) {
            newMessageType = MessageType.comment;
        } else if (this.this$0.getString(R.string.menu_share_message).equals(item.text)) {
            newMessageType = MessageType.share_link;
        } else if (this.this$0.getString(R.string.menu_review_message).equals(item.text)) {
            newMessageType = MessageType.review;
        } else if (this.this$0.getString(R.string.menu_follow_message).equals(item.text)) {
            newMessageType = MessageType.follow;
        } else if (this.this$0.getString(R.string.menu_collab_message).equals(item.text)) {
            newMessageType = MessageType.collab;
        } else if (this.this$0.getString(R.string.menu_collection_message).equals(item.text)) {
            newMessageType = MessageType.process_collection;
        } else if (this.this$0.getString(R.string.behavior_review_message).equals(item.text)) {
            newMessageType = MessageType.behavior_review;
        }
        if (!newMessageType.equals(this.this$0.messageType)) {
            this.this$0.messageType = newMessageType;
            this.this$0.reloadWhenResumed();
            this.this$0.presenter.loadMessages(this.this$0.messageType, true, true);
        }
        AnalysisManager.trackEvent(this.this$0.getContext(), EventType.Click_MessageList_Filter);
    }
}
