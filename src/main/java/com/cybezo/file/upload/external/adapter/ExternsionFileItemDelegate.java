/*
 * Supplies the rows for UploadFileBeen items by inflating the file-item layout into an
 * ExtersionUploadItemHolder. Each item is bound to its holder, and every row gets one divider
 * drawable that is loaded at construction.
 */
package com.cybezo.file.upload.external.adapter;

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
import com.cybezo.model.UploadFileBeen;

import java.util.List;

public class ExternsionFileItemDelegate extends ListAdapterDelegate<UploadFileBeen> {

    @NonNull
    private Context context;
    private Drawable divider;

    public ExternsionFileItemDelegate(@NonNull Context context) {
        this.context = context;
        // Loaded once and handed to every bound holder, so all rows share this same Drawable
        // instance.
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);

    }

    @Override
    protected void onBindViewHolder(@NonNull UploadFileBeen item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        // The cast relies on onCreateViewHolder below always creating an ExtersionUploadItemHolder
        // for this delegate.
        ExtersionUploadItemHolder uploadItemHolder = (ExtersionUploadItemHolder) holder;
        uploadItemHolder.bind(item);
        uploadItemHolder.setDivider(divider);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof UploadFileBeen;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_externsion_file_item, parent, false);
        return new ExtersionUploadItemHolder(context, view);
    }
}
