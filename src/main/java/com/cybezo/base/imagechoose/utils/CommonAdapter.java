/*
 * Adapts a private copy of a list to ListView or GridView rows that are all built from one layout
 * resource. getView gets an ImageViewHolder for the row, reusing the holder of a recycled
 * convertView when there is one. It then lets the subclass fill that holder through bindViewHolder
 * and returns the holder's root view.
 */
package com.cybezo.base.imagechoose.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于listview和gridview的通用的adapter
 *
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Final so the adapter keeps the same list object; setItems and clearItems change its contents
     * rather than swapping it.
     */
    protected final List<T> items = new ArrayList<>();
    protected final int layoutRes;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutId;
        setItems(items);
    }

    protected ImageViewHolder getViewHolder(int position, View v, ViewGroup parent) {
        return ImageViewHolder.obtain(context, v, parent, layoutRes, position);
    }

    public abstract void bindViewHolder(ImageViewHolder holder, T item);

    /**
     * Copies into the owned list instead of keeping the caller's reference, and null gives an
     * empty list. It does not call notifyDataSetChanged, so a caller whose list is already showing
     * must call it afterwards.
     */
    public void setItems(List<T> data) {
        this.items.clear();
        if (data != null) {
            this.items.addAll(data);
        }
    }

    public void clearItems() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder = getViewHolder(position, convertView, parent);
        bindViewHolder(viewHolder, getItem(position));
        return viewHolder.getRootView();
    }
}
