/*
 * Binds one menu item onto a RecyclerView row's icon, label, text color, text size, background,
 * text alignment and divider. bind() is the entry point: it stores the item and calls the setters
 * below, and icon and text work is skipped when the row layout lacks that view. Each setter either
 * shows or hides its view, so a recycled row gets fresh state on the next bind. Delegates call
 * bind first and then setDividerVisible or setSpaceVisible, so their per-position choice overrides
 * the item's own flags.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;

public class SlidingMenuItemHolder extends RecyclerView.ViewHolder {
    protected ImageView image;
    protected TextView text;
    private Context context;
    private MenuItemBean menuItem;
    private View divider;
    private View space, leftSpace;

    public SlidingMenuItemHolder(View itemView, Context context) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.menuitem_image);
        text = (TextView) itemView.findViewById(R.id.menuitem_text);
        divider = itemView.findViewById(R.id.divider);
        space = itemView.findViewById(R.id.space);
        leftSpace = itemView.findViewById(R.id.left_space);
        this.context = context;
    }

    public SlidingMenuItemHolder bind(MenuItemBean menuItem) {
        this.menuItem = menuItem;
        if (image != null) {
            setImageRes(menuItem.ImageResNormal);
        }
        if (text != null) {
            setTextColor(menuItem.getTextColor());
            setText(menuItem.text);
            // A text size of 0 keeps the size from the layout; any other value is read as sp, so
            // 14 means 14sp.
            if (menuItem.textSize != 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.textSize);
            }
        }
        // Called outside the null checks above, so these apply even to rows that lack an icon or
        // label.
        setBackgroundColor(menuItem.bgColor);
        setGravity(menuItem.gravity);
        setDividerVisible(menuItem.isDividerVisible());
        return this;
    }

    public SlidingMenuItemHolder setSpaceVisible(boolean visible) {
        if (space != null) {
            space.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Empty or null text hides the label instead of setting it; a non-empty string only sets the
     * text and does not change visibility.
     */
    public SlidingMenuItemHolder setText(String str) {
        if (!TextUtils.isEmpty(str)) {
            text.setText(str);
        } else {
            text.setVisibility(View.GONE);
        }
        return this;
    }

    public SlidingMenuItemHolder setImageRes(int resId) {
        // Only positive ids count as an icon, so 0 or a negative value hides the image.
        if (resId > 0) {
            image.setImageResource(resId);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        return this;
    }

    public SlidingMenuItemHolder setTextColor(int intcolor) {
        text.setTextColor(intcolor);
        return this;
    }

    public SlidingMenuItemHolder setBackgroundColor(int intcolor) {
        // -1 means keep the background from the layout; every other int is applied as a color.
        if (intcolor != -1) {
            itemView.setBackgroundColor(intcolor);
        }
        return this;
    }

    public void setDividerVisible(boolean dividerVisible) {
        if (divider != null) {
            divider.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setGravity(int gravity) {
        // The cast requires the label's parent to be a RelativeLayout. Rules are added to the
        // existing params object and never removed.
        RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) text.getLayoutParams();
        // With no params yet, wrap_content params centered vertically are created.
        if (textLayout == null) {
            textLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        switch (gravity) {
            // CENTER centers the label both ways and hides the left spacer.
            case Gravity.CENTER:
                textLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
                text.setLayoutParams(textLayout);
                setLeftSpaceVisible(false);
                break;
            // RIGHT centers vertically but leaves the left spacer as it was.
            case Gravity.RIGHT:
                textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
                text.setLayoutParams(textLayout);
                break;
            // LEFT and any other value center vertically and show the left spacer.
            case Gravity.LEFT:
            default:
                textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
                text.setLayoutParams(textLayout);
                setLeftSpaceVisible(true);
                break;
        }
    }

    public void setLeftSpaceVisible(boolean visible) {
        if (leftSpace != null) {
            leftSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
