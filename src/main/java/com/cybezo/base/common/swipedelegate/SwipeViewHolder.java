/*
 * Wraps another RecyclerView holder's item view inside an inflated swipe layout and builds a row
 * of menu buttons from a list of MenuItemBean. updateMenuButtons (or setMenuItems) rebuilds the
 * buttons only when the new list differs from the stored one, but rebinds their clicks to the
 * holder-wide ItemClickListener whenever the list is non-null. bindMenuClickListener can later
 * replace those handlers with per-data callbacks. Both click paths ask swipeMenuLayout to close
 * and call the listener from the Runnable passed to closeMenu. Divider drawables are delegated to
 * the wrapped holder when it supports them.
 */
package com.cybezo.base.common.swipedelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration.DividerOperateInterface;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.widget.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwipeViewHolder extends RecyclerView.ViewHolder implements DividerOperateInterface {

    SwipeMenuLayout swipeMenuLayout;
    private LinearLayout buttonLayout;

    private Context context;
    /**
     * The inner holder whose itemView becomes a child of swipeMenuLayout; callers reach the real
     * content views through it.
     */
    public final RecyclerView.ViewHolder wrappedHolder;
    /**
     * Last list applied by updateMenuButtons, used by isSameMenu to skip rebuilding; button i in
     * buttonLayout belongs to element i.
     */
    private List<MenuItemBean> menuItems;

    /**
     * Read only when a button is clicked, so setting it after updateMenuButtons still takes
     * effect.
     */
    ItemClickListener<MenuItemBean> itemClickListener;

    public SwipeViewHolder(Context context, ViewGroup parent, RecyclerView.ViewHolder wrappedHolder) {
        // Inflated against parent without attaching, because RecyclerView attaches holder views
        // itself.
        super(LayoutInflater.from(context).inflate(R.layout.adapter_swipe_item, parent, false));
        this.wrappedHolder = wrappedHolder;
        this.context = context;
        buttonLayout = (LinearLayout) itemView.findViewById(R.id.swipe_button_layout);
        swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu_layout);
        // The wrapped view is re-parented into the swipe layout, so it must not already have a
        // parent or addView throws.
        swipeMenuLayout.addView(wrappedHolder.itemView);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // Null is returned when the wrapped holder has no divider support.
        if (wrappedHolder != null) {
            if (wrappedHolder instanceof DividerOperateInterface) {
                return ((DividerOperateInterface) wrappedHolder).getDividerDrawable(position);
            }
        }
        return null;
    }

    public SwipeViewHolder updateMenuButtons(List<MenuItemBean> menuItems) {
        // List.equals compares size and each element's equals in order, so an equal new list [A,
        // B] skips the rebuild and keeps the existing buttons.
        if (!isSameMenu(this.menuItems, menuItems)) {
            // A null list with a non-null stored list leaves both the buttons and the stored list
            // unchanged.
            if (menuItems == null) {
                return this;
            }
            buttonLayout.removeAllViews();
            for (MenuItemBean item : menuItems) {
                AppCompatButton button = new AppCompatButton(context);
                // The style is applied first so the item's own background and text color set below
                // override it.
                button.setTextAppearance(context, R.style.SwipeMenuButton);
                // Only positive ids are assigned; other buttons keep the default no-id value.
                if (item.view_id > 0) {
                    button.setId(item.view_id);
                }
                button.setText(item.text);
                button.setBackgroundColor(item.bgColor);
                button.setTextColor(item.getTextColor());
                // 18dp horizontal padding is converted to pixels for the screen density.
                int padding = SystemHelper.dipToPx(context, 18f);
                button.setPadding(padding, 0, padding, 0);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                buttonLayout.addView(button, layoutParams);
            }
        }
        // Also reached when both lists are null, since isSameMenu treats that as the same menu.
        if (menuItems == null) {
            return this;
        }

        //updateClickListeners
        for (int i = 0; i < menuItems.size(); i++) {
            final MenuItemBean item = menuItems.get(i);
            final int position = i;
            buttonLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    swipeMenuLayout.closeMenu(new Runnable() {
                        @Override
                        public void run() {
                            if (itemClickListener != null) {
                                // position is the button's index in the menu, not the adapter
                                // position.
                                itemClickListener.onItemClick(v, item, position);
                            }
                        }
                    });
                }
            });
        }
        // Stored after binding so the next call compares against this list.
        this.menuItems = menuItems;
        return this;
    }

    public SwipeViewHolder setMenuItems(MenuItemBean... menuItems) {
        // No arguments or a null array give an empty list, which differs from a null or non-empty
        // stored list and so clears buttonLayout.
        List<MenuItemBean> items = new ArrayList<>();
        if (menuItems != null) {
            Collections.addAll(items, menuItems);
        }
        updateMenuButtons(items);
        return this;
    }


    //click with a interface;
    public void setItemClickListener(ItemClickListener<MenuItemBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Overwrites the click handlers set by updateMenuButtons, so it must follow each menu update
     * and the ItemClickListener no longer fires for these buttons; does nothing before any menu is
     * applied.
     */
    public <E> void bindMenuClickListener(E data, final OnSwipeMenuClickListener<E> menuClickListener) {
        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                final MenuItemBean item = menuItems.get(i);
                buttonLayout.getChildAt(i).setOnClickListener(new SwipeButtonClickListener<E>(item, data) {
                    @Override
                    public void onButtonClick(final View view, final MenuItemBean bean, final E data) {
                        swipeMenuLayout.closeMenu(new Runnable() {
                            @Override
                            public void run() {
                                if (menuClickListener != null) {
                                    // Reports the button text instead of its index, and
                                    // getAdapterPosition is read only when the Runnable runs,
                                    // after the menu closes.
                                    menuClickListener.onMenuClick(view, bean.text, data, getAdapterPosition());
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    public boolean isSameMenu(List<MenuItemBean> menuItemBeen1, List<MenuItemBean> menuItemBeen2) {
        // Both null counts as the same; a null first list never matches a non-null second, and a
        // non-null first never equals a null second.
        return (menuItemBeen1 == null && menuItemBeen2 == null) || (menuItemBeen1 != null && menuItemBeen1.equals(menuItemBeen2));
    }

    public void setSwipeEnabled(boolean enable) {
        // Guards against a missing swipe layout in the inflated view.
        if (swipeMenuLayout != null) {
            swipeMenuLayout.setSwipeEnable(enable);
        }
    }

    //按钮与数据一对一的问题。
    static abstract class SwipeButtonClickListener<T> implements View.OnClickListener {
        /**
         * Item and data are fixed per button at construction and handed back on each click.
         */
        private T data;
        private MenuItemBean item;

        public SwipeButtonClickListener(MenuItemBean item, T data) {
            this.item = item;
            this.data = data;
        }

        public abstract void onButtonClick(View view, MenuItemBean item, T data);

        @Override
        public void onClick(View v) {
            onButtonClick(v, item, data);
        }
    }
}
