/*
 * Handles the mark-as-read entry of a search row's swipe menu, keeping the row's holder, listener
 * and message from the moment the click handler was created.
 */
package com.cybezo.msg.search;

import android.view.View;

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.msg.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class MessageSearchItemHolderClosure2 implements View.OnClickListener {
    final MessageSearchItemHolder holder;
    final OnSwipeMenuClickListener listener;
    final MessageSearch.BaseMessage message;

    MessageSearchItemHolderClosure2(MessageSearchItemHolder holder, OnSwipeMenuClickListener listener, MessageSearch.BaseMessage message) {
        this.holder = holder;
        this.listener = listener;
        this.message = message;
    }

    @Override
    @Instrumented
    public void onClick(final View view) {
        VdsAgent.onClick(this, view);
        // With no listener, the click does nothing beyond the VdsAgent call and the menu stays
        // open.
        if (listener != null)
            holder.swipeMenuLayout.closeMenu(new Runnable() {
                @Override
                public void run() {
                    // Called inside the Runnable handed to closeMenu; the mark-as-read label goes
                    // out as the action title, and the position is always 0.
                    listener.onMenuClick(view, holder.context.
                            getString(R.string.mark_as_read), message, 0);
                }
            });
    }
}
