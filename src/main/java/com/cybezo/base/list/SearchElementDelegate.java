/*
 * Binds SearchElement items into a RecyclerView row inflated from the search layout, showing the
 * hint and, when menuIcon is nonzero, the menu icon. The listener given to setOnMenuClickListener
 * is attached to the icon during each bind, so rows bound before it is set keep the listener they
 * had.
 */
package com.cybezo.base.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

/**
 * 搜索框：点击搜索框为列表项点击，点击菜单图标交给菜单监听
 */

public class SearchElementDelegate extends ListAdapterDelegate<SearchElement> {
    private final Context context;
    private View.OnClickListener menuClickListener;

    public SearchElementDelegate(Context context) {
        this.context = context;
    }

    public void setOnMenuClickListener(View.OnClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The holder is an anonymous subclass that caches no child views, so onBindViewHolder
        // looks them up on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_search_element, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(SearchElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((TextView) holder.itemView.findViewById(R.id.search_hint)).setText(item.hint);
        ImageView menu = holder.itemView.findViewById(R.id.search_menu);
        // A zero menuIcon hides the icon with GONE so it takes no space, and the image is only set
        // when there is one to show.
        menu.setVisibility(item.menuIcon != 0 ? View.VISIBLE : View.GONE);
        if (item.menuIcon != 0) {
            menu.setImageResource(item.menuIcon);
        }
        // Assigned on every bind, even when null, so a recycled row always carries the current
        // listener.
        menu.setOnClickListener(menuClickListener);
    }
}
