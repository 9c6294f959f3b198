/*
 * Shows a FooterElement as a row from list_footer_element and puts its text into footer_text on
 * each bind. It has no click handling and ignores the position and payloads.
 */
package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.util.List;

public class FooterElementDelegate extends ListAdapterDelegate<FooterElement> {
    private final Context context;

    public FooterElementDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract. It needs
        // no fields, since bind looks its view up each time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_footer_element, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(FooterElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((TextView) holder.itemView.findViewById(R.id.footer_text)).setText(item.text);
    }
}
