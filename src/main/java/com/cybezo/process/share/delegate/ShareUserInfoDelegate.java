/*
 * Lists the actors of a share process. It inflates the user row layout, binds each ProcessActor
 * and, when an item click listener is set, wires the row's more button to report the actor and its
 * position. The listener lives on this delegate and must be set before rows are bound for them to
 * get a handler.
 */
package com.cybezo.process.share.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.proya.R;

import java.util.List;

public class ShareUserInfoDelegate extends ListAdapterDelegate<ProcessActor> {

    private Context context;
    /**
     * Package-visible; while null, binds attach no more-button handler.
     */
    ItemClickListener<ProcessActor> itemClickListener;

    public ShareUserInfoDelegate(Context context) {
        this.context = context;
    }

    public void setOnUserClickListener(ItemClickListener<ProcessActor> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ShareUserInfoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.layout_user_unfinished, parent, false));
    }

    @Override
    protected void onBindViewHolder(@android.support.annotation.NonNull final ProcessActor actor, final int position, @android.support.annotation.NonNull RecyclerView.ViewHolder holder, @android.support.annotation.NonNull List<Object> payloads) {
        ShareUserInfoViewHolder viewHolder = (ShareUserInfoViewHolder) holder;
        // Binds the row content first, then attaches the handler.
        viewHolder.bindActor(actor);
        if (itemClickListener != null) {
            // A fresh listener on every bind captures this bind's actor and position, so a
            // recycled holder reports its current row. The position is the value at bind time.
            viewHolder.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, actor, position);
                }
            });
        }
    }

    @Override
    public boolean isForViewType(@android.support.annotation.NonNull Object item) {
        return item instanceof ProcessActor;
    }
}
