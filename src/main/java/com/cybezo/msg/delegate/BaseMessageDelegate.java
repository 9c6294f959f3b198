/*
 * Shared base for the message-list adapter delegates. It loads the divider drawable once per
 * delegate and lets each subclass supply its holder through createHolder. On bind it hands the
 * item and divider to the holder and wires two swipe-menu actions. Each action closes the menu
 * and, if a listener is set, reports the clicked view, a localized action label, the item and the
 * view's id.
 */
package com.cybezo.msg.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

import java.util.List;

public abstract class BaseMessageDelegate extends ListAdapterDelegate<Message> {
    protected Context context;
    OnSwipeMenuClickListener<Message> menuClickListener;
    /**
     * Loaded once in the constructor and reused for every holder this delegate binds.
     */
    private Drawable dividerDrawable;

    public BaseMessageDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.msg_item_divider_list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    /**
     * The listener is read at click time, so one set after items were bound still receives their
     * clicks, and null simply suppresses them.
     */
    public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener<Message> menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull final Message item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // This cast holds because onCreateViewHolder returns only holders built by createHolder.
        final BaseMessageItemHolder messageItemHolder = (BaseMessageItemHolder) holder;
        messageItemHolder.bind(item, dividerDrawable);
        // The first listener reports the delete label and the second the mark-as-read label; the
        // holder decides which button gets each.
        messageItemHolder.setActionListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageItemHolder.closeMenu();
                if (menuClickListener != null)
                    menuClickListener.onMenuClick(v, context.getString(R.string.delete), item, v.getId());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageItemHolder.closeMenu();
                if (menuClickListener != null)
                    menuClickListener.onMenuClick(v, context.getString(R.string.mark_as_read), item, v.getId());
            }
        });
    }

    @NonNull
    public abstract BaseMessageItemHolder createHolder(ViewGroup parent);

}
