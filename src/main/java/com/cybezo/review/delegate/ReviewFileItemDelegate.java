/*
 * Adapter delegate that shows any BaseItem of a review as a file_item row through
 * ReviewFileInfoHolder. One divider drawable is loaded in the constructor and shared by all rows,
 * and the review id is handed to each new holder.
 */
package com.cybezo.review.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.proya.R;

import java.util.List;

public class ReviewFileItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    private Drawable divider;
    private long reviewId;

    public ReviewFileItemDelegate(Context context, long reviewId) {
        this.context = context;
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        this.reviewId = reviewId;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every holder built by this delegate receives the same review id.
        return new ReviewFileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false),reviewId);
    }

    @Override
    protected Class<BaseItem> getItemClass() {
        return BaseItem.class;
    }


    @Override
    protected void onBindViewHolder(@NonNull BaseItem item, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ReviewFileInfoHolder vh = (ReviewFileInfoHolder) viewHolder;
        vh.bind(item);
        // This must come after bind, because bind clears the divider; swapping the two calls would
        // leave every row with no divider.
        vh.setDivider(divider);
    }


}
