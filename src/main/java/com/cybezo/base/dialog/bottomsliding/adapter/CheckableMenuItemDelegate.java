/*
 * Handles list items that are CheckableMenuItemBean with type check. It inflates the checkable row
 * layout into a CheckableMenuItemHolder, binds the item, and adds top spacing to every row except
 * the first.
 */
package com.cybezo.base.dialog.bottomsliding.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.common.CheckableMenuItemBean;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.CheckableMenuItemHolder;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class CheckableMenuItemDelegate extends ListAdapterDelegate<CheckableMenuItemBean> {
    private Context context;

    public CheckableMenuItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false so the row gets the parent's layout params, but the RecyclerView
        // adds it itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.checkable_menu_item_layout, parent, false);
        return new CheckableMenuItemHolder(convertView, context);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        if (item instanceof CheckableMenuItemBean) {
            CheckableMenuItemBean menu = (CheckableMenuItemBean) item;
            // A CheckableMenuItemBean of any other type is refused and left to other delegates.
            return menu.type.equals(MenuItemBean.MenuType.check);
        } else {
            return false;
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull CheckableMenuItemBean item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        CheckableMenuItemHolder itemHolder = (CheckableMenuItemHolder) holder;
        itemHolder.bind(item);
        // Position 0 hides the spacer and positions 1 and up show it, so only gaps between rows
        // get spacing.
        itemHolder.setSpaceVisible(position > 0);
    }
}
