package com.cybezo.msg;

import android.view.View;

import com.cybezo.base.list.TitleElement;
import com.cybezo.difflist.ItemClickListener;

class MessageListFragmentV2$5 implements ItemClickListener<TitleElement> {
    final MessageListFragmentV2 this$0;

    MessageListFragmentV2$5(MessageListFragmentV2 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(View v, TitleElement item, int position) {
        this.this$0.showFilterDialog();
    }
}
