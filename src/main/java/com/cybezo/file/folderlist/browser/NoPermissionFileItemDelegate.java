/*
 * Binds one BaseItem into a FileInfoHolder row: name, info line and icon are filled through
 * ItemHolderTools, with PermissionsManager.hasNoPermission passed as a flag to the info and
 * thumbnail helpers, and the row's more button is hidden.
 */
package com.cybezo.file.folderlist.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public class NoPermissionFileItemDelegate extends ListAdapterDelegate<BaseItem> {

    private Context context;
    private Drawable divider;
    private long reviewId = -1;
    public NoPermissionFileItemDelegate(Context context, long reviewId) {
        this.context = context;
        // The divider drawable is loaded once here, and the same instance is set on every bound
        // holder.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        this.reviewId = reviewId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new FileInfoHolder(context, inflater.inflate(R.layout.file_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BaseItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        FileInfoHolder viewHolder = (FileInfoHolder) holder;
        ItemHolderTools.setItemName(context, item, viewHolder.nameView);
        ItemHolderTools.setItemInfo(context, item, viewHolder.dateView, PermissionsManager.hasNoPermission(item));
        // Under a review (id above 0), files get a versioned icon tied to that review id. Folders,
        // and any item when no review is set, get the regular thumbnail with the no-permission
        // flag.
        if (reviewId > 0 && !item.isFolder()) {
            ItemHolderTools.setItemIconWithVersion(context, item, viewHolder.thumbView, reviewId, false);
        } else {
            ItemHolderTools.setItemThumbnail(context, item, viewHolder.thumbView, PermissionsManager.hasNoPermission(item));
        }
        viewHolder.setDivider(divider);
        viewHolder.setMoreVisible(false);
    }

}
