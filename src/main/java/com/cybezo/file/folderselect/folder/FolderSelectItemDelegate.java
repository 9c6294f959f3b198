/*
 * Turns list items into file rows for the folder pickers, with the more button and the checkbox
 * hidden and one divider drawable, loaded once, shared by every row. The row is left clickable, so
 * taps reach whatever item click listener the owning page sets on the delegate.
 */
package com.cybezo.file.folderselect.folder;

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
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;

import java.util.List;

public class FolderSelectItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    private Drawable dividerDrawable;

    public FolderSelectItemDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        return new FileInfoHolder(context, view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final BaseItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast holds because onCreateViewHolder always creates a FileInfoHolder.
        final FileInfoHolder fileHolder = (FileInfoHolder) holder;
        fileHolder.bindItem(item);
        fileHolder.setMoreVisible(false);
        fileHolder.setDivider(dividerDrawable);
        fileHolder.setCheckBoxVisible(false);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Claims every BaseItem, with no narrower type check.
        return item instanceof BaseItem;
    }

}
