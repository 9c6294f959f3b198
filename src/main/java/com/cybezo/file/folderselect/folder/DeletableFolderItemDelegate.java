/*
 * Turns list items into non-clickable file rows that each have a delete button, and passes taps on
 * that button to a listener supplied from outside. The divider drawable is loaded once in the
 * constructor and shared by every row the delegate binds. Each bind turns off the row click, the
 * more button and the checkbox, which leaves the delete button as the row's only action.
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
import com.cybezo.file.folderselect.OnItemDeleteButtonClickListener;
import com.cybezo.model.item.BaseItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class DeletableFolderItemDelegate extends ListAdapterDelegate<BaseItem> {

    /**
     * Must be set with setDeleteButtonListener before any delete button is tapped, because the
     * click handler calls it directly.
     */
    OnItemDeleteButtonClickListener deleteButtonListener;

    private Context context;
    private Drawable dividerDrawable;

    public DeletableFolderItemDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the view its layout params without
        // attaching it, since the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.deletable_file_item, parent, false);
        return new FileInfoHolder(context, view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final BaseItem item, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        final FileInfoHolder fileHolder = (FileInfoHolder) holder;
        fileHolder.bindItem(item);
        fileHolder.setClickable(false);
        fileHolder.setMoreVisible(false);
        fileHolder.setDivider(dividerDrawable);
        fileHolder.setCheckBoxVisible(false);
        // A new click listener replaces the old one on every bind, so a recycled view reports the
        // position and item from its latest bind, not its current adapter position.
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                deleteButtonListener.onItemDeleteClick(position, item);
            }
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Claims every BaseItem, with no narrower type check.
        return item instanceof BaseItem;
    }

    public void setDeleteButtonListener(OnItemDeleteButtonClickListener deleteButtonListener) {
        this.deleteButtonListener = deleteButtonListener;
    }

}
