package com.cybezo.msg;

import android.support.v4.widget.SwipeRefreshLayout;

class MessageListFragmentV2$1 implements SwipeRefreshLayout.OnRefreshListener {
    final MessageListFragmentV2 this$0;

    MessageListFragmentV2$1(MessageListFragmentV2 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onRefresh() {
        this.this$0.presenter.loadMessages(this.this$0.messageType, false, true);
    }
}
