package com.cybezo.msg;

class MessageListFragmentV2$15 implements Runnable {
    final MessageListFragmentV2 this$0;
    final int val$position;

    MessageListFragmentV2$15(MessageListFragmentV2 this$0, int i) {
        this.this$0 = this$0;
        this.val$position = i;
    }

    @Override
    public void run() {
        this.this$0.adapter.notifyItemChanged(this.val$position);
    }
}
