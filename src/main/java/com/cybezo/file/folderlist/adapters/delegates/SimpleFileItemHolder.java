/*
 * Holds the thumbnail, name and more views of one simple file row. bind fills the name and
 * thumbnail through ItemHolderTools, and the thumbnail call also receives whether
 * PermissionsManager reports no permission for the item. As a DividerOperateInterface it gives
 * ListDividerItemDecoration the stored divider for any position.
 */
package com.cybezo.file.folderlist.adapters.delegates;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.service.permission.PermissionsManager;

class SimpleFileItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private ImageView thumbView;
    private TextView nameView;
    private View moreView;
    private Drawable divider;

    public SimpleFileItemHolder(View itemView) {
        super(itemView);
        thumbView = (ImageView) itemView.findViewById(R.id.album_thumb);
        nameView = (TextView) itemView.findViewById(R.id.album_name);
        moreView = itemView.findViewById(R.id.item_more);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // Returns the same drawable whatever the position, and null until setDivider is called.
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void bind(BaseItem baseItem) {
        ItemHolderTools.setItemName(this.itemView.getContext(), baseItem, nameView);
        ItemHolderTools.setItemThumbnail(this.itemView.getContext(), baseItem, thumbView, PermissionsManager.hasNoPermission(baseItem));
    }

    public void setMoreVisible(boolean visible) {
        // findViewById gives null when the layout has no item_more view, so the guard makes this a
        // no-op then. GONE also removes the button's space from the row.
        if (moreView != null){
            moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
