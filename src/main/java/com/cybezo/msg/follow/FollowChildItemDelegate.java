/*
 * Plugs FollowItemBundle rows into the list adapter. It inflates FollowChildItemHolder views,
 * binds each bundle into its holder, and routes row taps and more-button taps to two optional
 * listeners. A single divider drawable is loaded in the constructor and given to every holder it
 * binds.
 */
package com.cybezo.msg.follow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;

import java.util.List;

public class FollowChildItemDelegate extends ListAdapterDelegate<Message.FollowItemBundle> {
    private Context context;
    /**
     * Package-private and possibly null. Both listeners are checked at click time, so setting them
     * after rows are bound still takes effect.
     */
    ItemClickListener<Message.FollowItemBundle> itemClickListener;
    ItemClickListener<Message.FollowItemBundle> moreClickListener;
    private Drawable divider;

    public FollowChildItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_list_vertical_v2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FollowChildItemHolder(LayoutInflater.from(context).inflate(R.layout.msg_follow_child_message_item, parent, false));
    }

    @Override
    protected Class<Message.FollowItemBundle> getItemClass() {
        return Message.FollowItemBundle.class;
    }

    public void setItemClickListener(ItemClickListener<Message.FollowItemBundle> listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull final Message.FollowItemBundle bundle, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        FollowChildItemHolder followChildItemHolder = (FollowChildItemHolder) holder;
        followChildItemHolder.bindItem(bundle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null)
                    moreClickListener.onItemClick(v, bundle, position);
            }
        });
        ((FollowChildItemHolder) holder).setDivider(divider);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, bundle, position);
                }
            }
        });
    }

    public void setMoreClickListener(ItemClickListener<Message.FollowItemBundle> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }
}
