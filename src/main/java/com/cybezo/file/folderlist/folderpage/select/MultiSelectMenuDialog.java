/*
 * Builds a non-cancelable bar of menu entries at the bottom of the screen, with one text view per
 * MenuItemBean laid out side by side in a horizontal LinearLayout. The entries are added to
 * menuItems at construction and are turned into views only when the dialog creates its content.
 * Those views are kept in menuItemViews at the same indices. updateMenuItem changes a bean and its
 * view together by index. Clicks are forwarded with the bean and its position to the listener set
 * through setMenuItemClickListener.
 */
package com.cybezo.file.folderlist.folderpage.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选模式下底部菜单
 */

@SuppressLint("ViewConstructor")
public class MultiSelectMenuDialog extends OptionDialog {

    /**
     * Indices here match menuItemViews one to one, and updateMenuItem relies on that.
     */
    private final List<MenuItemBean> menuItems = new ArrayList<>();
    private LinearLayout container;
    /**
     * Null until createContentView runs createMenuItemViews, so updateMenuItem must not be called
     * before the content view exists.
     */
    private ArrayList<AppCompatTextView> menuItemViews;

    /**
     * Read when a click happens, not when the views are built, so the listener may be set or
     * replaced after the dialog is shown; while it is null, clicks do nothing.
     */
    MenuItemClickListener clickListener;

    public MultiSelectMenuDialog(Context context, List<MenuItemBean> menuItems) {
        super(context);
        CollectionUtils.addAllNonNull(this.menuItems, menuItems);
    }

    /**
     * Adds to this.container, so it must run after createContentView has assigned that field; each
     * call starts a new view list.
     */
    private void createMenuItemViews() {
        menuItemViews = new ArrayList<>();
        int paddingCenter = SystemHelper.dipToPx(getContext(), 8);
        int paddingEdge = SystemHelper.dipToPx(getContext(), 15);
        final int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            final MenuItemBean bean = menuItems.get(i);
            AppCompatTextView itemView = new AppCompatTextView(getContext());
            int gravity;
            // Alignment pushes the row toward both edges. With three items, index 0 gets START,
            // index 1 gets CENTER and index 2 gets END; a single item is centered instead of
            // sitting at the start.
            if (i <= 0) {
                if (size != 1) {
                    gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                } else {
                    gravity = Gravity.CENTER;
                }
            } else if (i < size - 1) {
                gravity = Gravity.CENTER;
            } else {
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }
            itemView.setGravity(gravity);
            itemView.setSingleLine();
            itemView.setTextAppearance(getContext(), R.style.MultiMenuTextAppearance);
            itemView.setBackgroundResource(R.drawable.button_transparent_selector);
            // Outer sides get 15dp and inner sides 8dp. With three items, index 0 has 15 left and
            // 8 right and index 2 has 8 left and 15 right; a single item gets 15 on both sides.
            itemView.setPadding(i == 0 ? paddingEdge : paddingCenter, 0, i == size - 1 ? paddingEdge : paddingCenter, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Equal weights with WRAP_CONTENT width share the row's leftover width evenly among
            // the items.
            layoutParams.weight = 1;
            container.addView(itemView, layoutParams);
            itemView.setTag(bean);
            itemView.setText(bean.text);
            itemView.setTextColor(bean.getTextColor());
            // Captured for each item so the listener reports the index this view was built at.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (clickListener != null) {
                        clickListener.onMenuItemClick(bean, v, position);
                    }
                }
            });
            menuItemViews.add(itemView);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The container parameter is not used; the field is set instead, with the height of the
        // home bottom tab.
        this.container = new LinearLayout(getContext());
        this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_height)));
        this.container.setBackgroundResource(R.color.multi_menu_bg);

        this.container.setOrientation(LinearLayout.HORIZONTAL);
        this.container.setGravity(Gravity.CENTER_VERTICAL);

        // The bar cannot be cancelled and does not dim the screen behind it; the touch-through and
        // bottom gravity settings come from OptionDialog.
        setCancelable(false);
        setDimBehind(false);
        setTouchThrough(true);
        setGravity(Gravity.BOTTOM);

        createMenuItemViews();

        return this.container;
    }

    /**
     * whichItem indexes both lists, so it must be in range or List.get throws. A null or empty
     * title keeps the current text, while the enabled flag and the text color are still updated.
     */
    public void updateMenuItem(int whichItem, boolean enabled, String title) {
        MenuItemBean menuItemBean = menuItems.get(whichItem);
        AppCompatTextView menuItemView = menuItemViews.get(whichItem);
        menuItemBean.enable = enabled;
        if (!TextUtils.isEmpty(title)) {
            menuItemBean.text = title;
        }
        if (menuItemView != null) {
            menuItemView.setTextColor(menuItemBean.getTextColor());
            if (!TextUtils.isEmpty(title)) {
                menuItemView.setText(title);
            }
        }
    }

    public void setMenuItemClickListener(MenuItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
