/*
 * Fills the menu's title area with a file item header. It inflates file_item_option_menu_title and
 * binds it through ItemMoreMenuTitleHolder with the stored item and showFlag.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.base.R;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog.ViewHolderBinder;
import com.cybezo.model.item.BaseItem;

class SlidingMenuFactoryClosure2 extends ViewHolderBinder {
    final SlidingMenuFactory factory;
    final BaseItem item;
    final boolean showFlag;

    SlidingMenuFactoryClosure2(SlidingMenuFactory factory, Context context, BaseItem item, boolean showFlag) {
        super(context);
        this.factory = factory;
        this.item = item;
        this.showFlag = showFlag;
    }

    /**
     * Inflating with a null parent means the layout's root layout params aren't taken from a
     * parent; the view gets its params when addView puts it into titleContainer.
     */
    @Override
    protected void bindTitle(FrameLayout titleContainer, ViewGroup parent) {
        View itemView = LayoutInflater.from(factory.context).inflate(R.layout.file_item_option_menu_title, null);
        new ItemMoreMenuTitleHolder(itemView).bind(item, showFlag);
        titleContainer.addView(itemView);
    }
}
