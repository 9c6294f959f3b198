/*
 * Puts a fixed loading row from list_item_loading wherever a LoadingElement sits in the list. The
 * element has no fields and bind does nothing, because the layout alone shows the loading state.
 */
package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.io.Serializable;
import java.util.List;

/**
 * 正在加载的一行
 */

public class ItemLoadingDelegate extends ListAdapterDelegate<ItemLoadingDelegate.LoadingElement> {
    private final Context context;

    public ItemLoadingDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_loading, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(LoadingElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
    }

    /**
     * Carries no data. Its only role is to make the adapter pick this delegate for that position.
     */
    public static class LoadingElement implements Serializable {
    }
}
