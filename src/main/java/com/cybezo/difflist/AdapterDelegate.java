/*
 * Contract for one kind of row: ListDelegationAdapter asks each delegate's isForViewType in turn,
 * then uses the first match to create and bind the row's ViewHolder.
 */
package com.cybezo.difflist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一种列表项的视图：判断是否负责某一项，创建并绑定它的ViewHolder
 */

public abstract class AdapterDelegate {

    public abstract boolean isForViewType(Object item);

    @NonNull
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List<Object> payloads);
}
