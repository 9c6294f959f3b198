package com.cybezo.msg;

import com.cybezo.base.framework.EmptyableListDelegationAdapter;

import java.io.Serializable;

class MessageListFragmentV2$2 extends EmptyableListDelegationAdapter<Serializable> {
    final MessageListFragmentV2 this$0;

    MessageListFragmentV2$2(MessageListFragmentV2 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean isEmpty() {
        return getItems().size() <= 2;
    }
}
