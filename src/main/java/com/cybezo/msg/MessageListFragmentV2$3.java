package com.cybezo.msg;

import android.content.Context;

import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.difflist.stickyheader.exposed.StickyHeaderHandler;

class MessageListFragmentV2$3 extends StickyLayoutManager {
    final MessageListFragmentV2 this$0;

    MessageListFragmentV2$3(MessageListFragmentV2 this$0, Context context, StickyHeaderHandler handler) {
        super(context, handler);
        this.this$0 = this$0;
    }

    @Override
    public void scrollToPosition(int i) {
        super.scrollToPositionWithOffset(i, 0);
    }
}
