/*
 * Binds DividerElement rows into a RecyclerView as a ListAdapterDelegate. Each row inflates a
 * layout with a spacer and a line, then sizes and colors both from the element. Its view holder
 * implements ListDividerItemDecoration.PreviousDividerInterface without adding any members.
 */
package com.cybezo.base.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;

import java.util.List;

/**
 * 列表中的间隔；它自己画出上一行的分割线
 */

public class DividerElementDelegate extends ListAdapterDelegate<DividerElement> {
    private final Context context;

    public DividerElementDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_divider, parent, false));
    }

    @Override
    protected void onBindViewHolder(DividerElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        View space = holder.itemView.findViewById(R.id.space);
        View line = holder.itemView.findViewById(R.id.divider);
        ViewGroup.LayoutParams params = space.getLayoutParams();
        // A null height falls back to the list_divider_element_height dimension, so the default
        // follows the resources.
        params.height = item.height != null ? item.height : context.getResources().getDimensionPixelSize(R.dimen.list_divider_element_height);
        space.setLayoutParams(params);
        // bgColor is always applied, so the default 0 makes the spacer transparent.
        space.setBackgroundColor(item.bgColor);
        // Zero means no color was given, and the line keeps the color set in the layout.
        if (item.lineColor != 0) {
            line.setBackgroundColor(item.lineColor);
        }
        line.setVisibility(item.lineVisible ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.PreviousDividerInterface {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
