/*
 * Fills the menu's title area with the header for an entry inside a zip archive. It inflates
 * file_item_option_menu_title and binds the stored ZipInnerItem through bindZipInnerItem.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.base.R;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog.ViewHolderBinder;
import com.cybezo.model.zip.ZipInnerItem;

class SlidingMenuFactoryClosure5 extends ViewHolderBinder {
    final SlidingMenuFactory factory;
    final ZipInnerItem item;

    SlidingMenuFactoryClosure5(SlidingMenuFactory factory, Context context, ZipInnerItem item) {
        super(context);
        this.factory = factory;
        this.item = item;
    }

    /**
     * Uses the same header layout as ordinary file items, but a separate bind method for zip
     * entries that takes no show flag.
     */
    @Override
    protected void bindTitle(FrameLayout titleContainer, ViewGroup parent) {
        View itemView = LayoutInflater.from(factory.context).inflate(R.layout.file_item_option_menu_title, null);
        new ItemMoreMenuTitleHolder(itemView).bindZipInnerItem(item);
        titleContainer.addView(itemView);
    }
}
