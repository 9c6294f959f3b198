/*
 * Draws the expand/collapse row of a list and hands its clicks to the subclass's onItemClick. Each
 * bind reads the row text, gravity, color and background from the ExpandElement.
 */
package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.util.List;

/**
 * 展开/收起的一行；点击交给 {@link #onItemClick}
 */

public abstract class ExpandElementDelegate extends ListAdapterDelegate<ExpandElement> implements ItemClickListener<ExpandElement> {
    private final Context context;

    public ExpandElementDelegate(Context context) {
        this.context = context;
        // Because the delegate registers itself as its click listener, a subclass only has to
        // implement onItemClick.
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_expand_element, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(ExpandElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        TextView text = holder.itemView.findViewById(R.id.expand_text);
        // An expanded element shows the collapse label. Otherwise its count fills the expand_count
        // string, so a count of 5 is formatted into that label.
        text.setText(item.expand ? context.getString(R.string.collapse) : context.getString(R.string.expand_count, item.count));
        text.setGravity(item.getGravity());
        // A value of 0 is treated as not set, so the layout's own color and background stay in
        // place.
        if (item.getTextColor() != 0) {
            text.setTextColor(item.getTextColor());
        }
        if (item.getBackground() != 0) {
            holder.itemView.setBackgroundResource(item.getBackground());
        }
    }
}
