package com.cybezo.msg;

class MessageListFragmentV2$8 implements Runnable {
    final MessageListFragmentV2 this$0;

    MessageListFragmentV2$8(MessageListFragmentV2 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this.this$0.getBaseActivity().onFragmentDetached();
    }
}
