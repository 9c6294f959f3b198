/*
 * Caches the child views of one inflated list row so that repeated lookups skip findViewById.
 * obtain either inflates a new row and stores the new holder in the row's tag, or takes the holder
 * back from a recycled row's tag and updates its position. findView keeps each looked-up id in a
 * SparseArray, and the chained setters use it to set text or load an image URL.
 */
package com.cybezo.base.imagechoose.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;

/**
 * ListView对应的ViewHolder
 */
public class ImageViewHolder {
    private final SparseArray<View> views;
    private View rootView;
    private int position;
    private Context context;

    private ImageViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.context = context;
        views = new SparseArray<>();
        // attachToRoot is false because the list attaches the returned row itself; parent only
        // supplies layout params.
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // obtain relies on this tag to find the holder again when the row comes back as
        // convertView.
        rootView.setTag(this);
    }

    /**
     * 获取Holder，convertView为空时创建新的Holder
     *
     * @param context     context
     * @param convertView convertView
     * @param parent      parent
     * @param layoutId    layoutId
     * @param position    position
     * @return Holder
     */
    public static ImageViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder(context, parent, layoutId, position);
        } else {
            // Relies on convertView having come from this class, with its holder in the tag;
            // layoutId is not consulted on this path.
            holder = (ImageViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }


    public View getRootView() {
        return rootView;
    }


    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // The first lookup of an id searches the row; later calls for the same id return the
        // cached view.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides the cast, so asking for the wrong type
        // throws ClassCastException at the caller's assignment.
        return (T) view;
    }

    public ImageViewHolder setText2(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public ImageViewHolder setImageUrl(int viewId, String imgUrl) {
        ImageView imageView = findView(viewId);
        // Image loading goes to the ImageLoaderHelper instance obtained for this holder's context.
        ImageLoaderHelper.getInstance(context).displayImage(imageView, imgUrl);
        return this;
    }
}
