/*
 * Shows external collaborators as swipeable list rows, each a SwipeViewHolder wrapping an
 * ExternalCoactorItemHolderV2 that is inflated from a configurable layout. On each bind, when
 * swiping is on, the row gets one swipe button whose label depends on whether the item is marked.
 * A tap on that button is forwarded to the outside listener with the button text and the bound
 * item. The layout setter only affects rows created later, and the swipe flag only affects rows
 * bound later. The listener field is read at tap time, so it can be set at any point.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;

import java.util.List;

/**
 * Description：
 * 例如：文件夹列表  外部协作者 || 部门 书签 ItemView
 */

public class ExternalCoactorItemDelegate extends ListAdapterDelegate<DataTypes.ExternalCoactor> {

    /**
     * Loaded once in the constructor, and the same instance is handed to every row holder on bind.
     */
    private Drawable divider;
    private Context context;

    /**
     * Used only when a new row is created, so changing it through setLayoutRes leaves rows that
     * already exist unchanged.
     */
    @LayoutRes
    private int layoutRes = R.layout.folder_home_common_item;

    private boolean swipeEnabled = true;

    /**
     * Read when a swipe button is tapped, not when the row is bound, so while it is null, taps do
     * nothing.
     */
    OnSwipeMenuClickListener<DataTypes.ExternalCoactor> menuClickListener;

    public ExternalCoactorItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The outer holder supplies the swipe behaviour and menu, while the inner holder owns the
        // row content that onBindViewHolder fills.
        return new SwipeViewHolder(
                context,
                parent,
                new ExternalCoactorItemHolderV2(LayoutInflater.from(context).inflate(layoutRes, parent, false))
        );
    }

    @Override
    protected Class getItemClass() {
        return DataTypes.ExternalCoactor.class;
    }

    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setMenuClickListener(OnSwipeMenuClickListener<DataTypes.ExternalCoactor> menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull final DataTypes.ExternalCoactor item, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        SwipeViewHolder holder = (SwipeViewHolder) viewHolder;
        if (swipeEnabled) {
            // The label follows the item's marked state at bind time: a marked item offers removal
            // from common use, and an unmarked item offers setting it as common use.
            holder.setMenuItems(new MenuItemBean(item.isMarked() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use))
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)));
        }
        // Applied on every bind, so a recycled holder loses or regains swiping according to the
        // current flag.
        holder.setSwipeEnabled(swipeEnabled);
        holder.setItemClickListener(new ItemClickListener<MenuItemBean>() {
            @Override
            public void onItemClick(View v, MenuItemBean bean, int menuIndex) {
                if (menuClickListener != null) {
                    // The listener tells actions apart by the button text and always receives 0 as
                    // the position; the menuIndex is not passed on.
                    menuClickListener.onMenuClick(v, bean.text, item, 0);
                }
            }
        });
        ExternalCoactorItemHolderV2 exacEx = (ExternalCoactorItemHolderV2) holder.wrappedHolder;
        // Without an inner holder, the swipe menu stays set up but the row content and divider are
        // not bound.
        if (exacEx == null) {
            return;
        }
        exacEx.bindCoactor(item);
        exacEx.setDivider(divider);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
