/*
 * Supplies RecyclerView rows for file items in a list adapter: it inflates each row, fills in the
 * thumbnail and name, and checks the one row whose item id matches the id stored by setSelectedId.
 * The delegate owns that id and the click listener. Each row holder keeps a reference back to the
 * delegate and reads the listener only when a long press happens, so either value can be set after
 * rows exist.
 */
package com.cybezo.file.folderselect.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public class ExtersionFileItemDelegate extends ListAdapterDelegate<FileItem> {
    @NonNull
    Context context;
    /**
     * -1 means no row is checked, unless an item's id is itself -1. A change takes effect only on
     * the next bind, so callers must rebind rows to update the checked mark.
     */
    private long selectedId = -1;
    ItemClickListener<FileItem> clickListener;

    public ExtersionFileItemDelegate(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The holder gets this delegate so its long-press handler can reach a listener that is set
        // later.
        return new ExternsionFileItemHolder(this, LayoutInflater.from(context).inflate(R.layout.extersion_select_path_item, parent, false), context);
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void setItemClickListener(ItemClickListener<FileItem> listener) {
        clickListener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull FileItem item,
                                  int position,
                                  @NonNull RecyclerView.ViewHolder holder,
                                  @NonNull List<Object> payloads) {

        ExternsionFileItemHolder itemHolder = (ExternsionFileItemHolder) holder;
        itemHolder.bind(position, item);
        // The checked state is worked out again on every bind, so a recycled view never keeps the
        // mark of the item it showed before.
        itemHolder.setChecked(item.getItemId() == selectedId);
    }

    class ExternsionFileItemHolder extends BaseItemHolder {
        private Context context;
        private ImageView thumbView;
        private TextView nameView;
        private FileItem item;
        final ExtersionFileItemDelegate delegate;

        public ExternsionFileItemHolder(ExtersionFileItemDelegate delegate, View itemView, Context context) {
            super(itemView);
            this.delegate = delegate;
            this.context = context;
            thumbView = (ImageView) itemView.findViewById(R.id.selected_album_thumb);
            nameView = (TextView) itemView.findViewById(R.id.selected_name);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        }

        public void bind(final int position, final FileItem item) {
            this.item = item;
            ItemHolderTools.setItemThumbnail(context, item, thumbView, PermissionsManager.hasNoPermission(item));
            nameView.setText(item.name);
            // Only a long press is wired here, and the position passed on is the one captured at
            // bind time. The handler returns true, consuming the press, only when a listener is
            // set; with no listener the press falls through to other handlers.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (delegate.clickListener != null) {
                        delegate.clickListener.onItemClick(v, item, position);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

}
