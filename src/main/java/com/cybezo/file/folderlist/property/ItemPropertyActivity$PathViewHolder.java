/*
 * Supplies the titles for the path row on the item property screen, passing the activity's colors
 * and drawables straight through to BasePathTitleHolder. Each path entry gets a title by its type:
 * a SpaceType gives its space name through ItemHolderTools, a BaseItem gives its name, and
 * anything else gives an empty string.
 */
package com.cybezo.file.folderlist.property;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.cybezo.base.item.BasePathTitleHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;

class PathViewHolder extends BasePathTitleHolder<Serializable> {

    final ItemPropertyActivity activity;

    public PathViewHolder(ItemPropertyActivity context, View itemView,
                          @DrawableRes int pathRes, @ColorInt int titleBackgroundColor, @ColorInt int titleTxtColor,
                          @ColorInt int itemTxtColor, @DrawableRes int arrowRes) {
        super(itemView, pathRes, titleBackgroundColor, titleTxtColor, itemTxtColor, arrowRes, 0);
        this.activity = context;
    }

    @Override
    protected String getTitle(Serializable item) {
        if (item instanceof SpaceType) {
            // Uses the context field inherited from the base holder, not the activity field.
            return ItemHolderTools.getSpaceName(context, ((SpaceType) item));
        }
        if (item instanceof BaseItem) {
            return ((BaseItem) item).name;
        }
        return "";
    }
}
