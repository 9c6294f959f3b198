/*
 * Base for delegates of completed transfer items, generic over the item type. It keeps the
 * context, a divider loaded from resources and a swipe-menu listener set from outside, and it
 * builds the swipe menu that subclasses can show for an item.
 */
package com.cybezo.file.transfer.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SucceedTransportItemDelegate<T> extends ListAdapterDelegate<T> {
    protected Context context;
    protected Drawable divider;
    protected OnSwipeMenuClickListener<T> swipeMenuListener;

    public SucceedTransportItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    public void setSwipeMenuListener(OnSwipeMenuClickListener<T> swipeMenuListener) {
        this.swipeMenuListener = swipeMenuListener;
    }

    /**
     * Ignores item and position and returns a new list with one entry: a delete-record button with
     * white text on the delete background color.
     */
    protected List<MenuItemBean> buildMenuItems(final T item, final int position) {
        Resources resources = context.getResources();
        List<MenuItemBean> menuList = new ArrayList<>();
        menuList.add(new MenuItemBean(context.getString(R.string.delete_record))
                .setTextColor(resources.getColor(R.color.white)).setBgColor(resources.getColor(R.color.swipe_button_bg_delete)));
        return menuList;
    }
}
