/*
 * Renders MenuItemBean items of type normal, confirm or cancel as list rows with the standard item
 * layout and a SlidingMenuItemHolder. After binding, each row after the first gets a top spacer,
 * and every row shows its divider whatever the item says.
 */
package com.cybezo.base.dialog.bottomsliding.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuItemHolder;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class MenuNormalItemDelegate extends ListAdapterDelegate<MenuItemBean> {
    private Context context;

    public MenuNormalItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.menuitemlayout, parent, false);
        return new SlidingMenuItemHolder(convertView, context);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        if (item instanceof MenuItemBean) {
            MenuItemBean menu = (MenuItemBean) item;
            // MenuGridItemDelegate also accepts type normal.
            return menu.type.equals(MenuItemBean.MenuType.normal) || menu.type.equals(MenuItemBean.MenuType.confirm) || menu.type.equals(MenuItemBean.MenuType.cancel);
        } else {
            return false;
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull MenuItemBean item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        SlidingMenuItemHolder itemHolder = (SlidingMenuItemHolder) holder;
        itemHolder.bind(item);
        // Position 0 has no spacer; for example, row 2 shows one.
        itemHolder.setSpaceVisible(position > 0);
        // Forces the divider on for every row, overriding the item's flag that bind applied.
        itemHolder.setDividerVisible(true);
    }
}
