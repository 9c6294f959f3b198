/*
 * Draws each BaseMessage search result with the msg_item_v2 layout and wires its swipe menu. The
 * fragment supplies the row and swipe listeners. On every bind the holder receives the item and
 * the current swipe listener, which its click closures later call with the menu label.
 */
package com.cybezo.msg.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.msg.R;

import java.util.List;

public class MessageSearchItemDelegate extends ListAdapterDelegate<MessageSearch.BaseMessage> {
    private Context context;
    private OnSwipeMenuClickListener<MessageSearch.BaseMessage> swipeMenuListener;

    public MessageSearchItemDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new MessageSearchItemHolder(context, LayoutInflater.from(context).inflate(R.layout.msg_item_v2, parent, false));

    }

    @Override
    protected Class getItemClass() {
        return MessageSearch.BaseMessage.class;
    }

    @Override
    protected void onBindViewHolder(@NonNull MessageSearch.BaseMessage item, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        MessageSearchItemHolder holder = (MessageSearchItemHolder) viewHolder;
        holder.bindMessage(item);
        // Set on each bind so a recycled holder's menu acts on the newly bound item; a null
        // listener is passed through unchanged.
        holder.setMenuClickListener(item, swipeMenuListener);
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<MessageSearch.BaseMessage> swipeMenuListener) {
        this.swipeMenuListener = swipeMenuListener;
    }
}
