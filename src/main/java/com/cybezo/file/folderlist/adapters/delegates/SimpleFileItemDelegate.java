/*
 * Binds any BaseItem into a plain row showing its name, thumbnail and an optional more button. The
 * divider and the moreVisible flag are fixed at construction, and each bind applies both to every
 * row.
 */
package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;

import java.util.List;

public class SimpleFileItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    private LayoutInflater inflater;
    private Drawable divider;
    private boolean moreVisible;

    public SimpleFileItemDelegate(Context context, boolean moreVisible) {
        this.context = context;
        this.moreVisible = moreVisible;
        // The inflater is created once and reused for every row.
        inflater = LayoutInflater.from(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.simple_file_item_layout, parent, false);
        return new SimpleFileItemHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull BaseItem baseItem, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        SimpleFileItemHolder fileItemHolder = (SimpleFileItemHolder) holder;
        fileItemHolder.bind(baseItem);
        fileItemHolder.setDivider(divider);
        // The flag is set again on each bind so a recycled holder matches this delegate's setting.
        fileItemHolder.setMoreVisible(moreVisible);
    }
}
