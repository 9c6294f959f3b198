package com.cybezo.msg;

import android.view.View;

import com.cybezo.base.common.UserGuide;

class MessageListFragmentV2$11 implements Runnable {
    final MessageListFragmentV2 this$0;

    MessageListFragmentV2$11(MessageListFragmentV2 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        if (this.this$0.recyclerView != null) {
            View view = this.this$0.recyclerView.getChildAt(1);
            if (view != null) {
                View menu = view.findViewById(R.id.title_action);
                if (menu != null) {
                    UserGuide.showMsgFilterGuide(this.this$0.getContext(), menu);
                }
            }
        }
    }
}
