/*
 * Creates and binds feed rows for a RecyclerView list. Each bind gives the FeedItemViewHolder
 * fresh click listeners that hold this delegate, the feed and its position. Those listeners read
 * feedClickListener and singleActorClickListener from the delegate when clicked, so setting them
 * after binding still takes effect. feedItemClickListener, by contrast, is passed at bind time and
 * only reaches rows bound later.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;

import java.util.List;

public class FeedItemDelegate extends ListAdapterDelegate<Feed> {
    private Drawable divider;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener<Feed.FeedItem> feedItemClickListener;
    private BaseItem currentItem;
    ItemClickListener<Feed> feedClickListener;
    ItemClickListener<Feed> singleActorClickListener;

    public FeedItemDelegate(Context context, BaseItem currentItem) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The divider is loaded once here and shared by every holder this delegate binds.
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
        this.currentItem = currentItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new FeedItemViewHolder(inflater.inflate(R.layout.item_feed_layout, parent, false), currentItem);
    }

    @Override
    protected void onBindViewHolder(@NonNull Feed data, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        FeedItemViewHolder holderImpl = (FeedItemViewHolder) holder;
        holderImpl.setPlaceholderDrawable(divider);
        holderImpl.bind(data,new FeedActorClickListener(this, data, position),new FeedRowClickListener(this, data, position), feedItemClickListener);
    }

    public void setFeedClickListener(ItemClickListener<Feed> feedItemClickListener) {
        this.feedClickListener = feedItemClickListener;
    }

    public void setSingleActorClickListener(ItemClickListener<Feed> singleActorClickListener) {
        this.singleActorClickListener = singleActorClickListener;
    }

    public void setFeedItemClickListener(ItemClickListener<Feed.FeedItem> feedItemClickListener) {
        this.feedItemClickListener = feedItemClickListener;
    }
}
