/*
 * Shows an empty-state row made of a text and an optional icon from ItemEmptyDelegate.Element.
 * Each bind looks up both views and hides the icon view when the element has no icon.
 */
package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.io.Serializable;
import java.util.List;

/**
 * 列表中一行的空状态：可选图标和文字
 */

public class ItemEmptyDelegate extends ListAdapterDelegate<ItemEmptyDelegate.Element> {
    private final Context context;

    public ItemEmptyDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_empty, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(Element item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ImageView icon = holder.itemView.findViewById(R.id.empty_icon);
        // Visibility is set on every bind, not only when hiding. Without that, a recycled row that
        // showed an icon before would keep showing it.
        icon.setVisibility(item.icon != null ? View.VISIBLE : View.GONE);
        if (item.icon != null) {
            icon.setImageResource(item.icon);
        }
        ((TextView) holder.itemView.findViewById(R.id.empty_text)).setText(item.text);
    }

    public static class Element implements Serializable {
        /**
         * A null icon means no icon is shown. Otherwise it is a drawable resource id passed to
         * setImageResource, and the boxed Integer lets null mark that it is absent.
         */
        final Integer icon;
        final String text;

        public Element(Integer icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }
}
