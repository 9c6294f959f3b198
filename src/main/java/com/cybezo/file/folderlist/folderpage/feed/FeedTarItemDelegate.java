/*
 * Shows a file or folder that a feed refers to, as a row with a name and a thumbnail and no more
 * button.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.Feed;

import java.util.List;

/**
 * 动态中涉及的文件/文件夹
 */
public class FeedTarItemDelegate extends ListAdapterDelegate<Feed.FeedItem> {
    private final LayoutInflater inflater;

    public FeedTarItemDelegate(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.simple_file_item_layout, parent, false);
        // Hidden once when the holder is created, so binding never has to touch it.
        itemView.findViewById(R.id.item_more).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull Feed.FeedItem target, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The holder's own context is used, so the delegate keeps only its inflater. The name and
        // the thumbnail both come from target.item.
        Context context = holder.itemView.getContext();
        ItemHolderTools.setItemName(context, target.item, (TextView) holder.itemView.findViewById(R.id.album_name));
        ItemHolderTools.setItemThumbnail(context, target.item, (ImageView) holder.itemView.findViewById(R.id.album_thumb), false);
    }
}
