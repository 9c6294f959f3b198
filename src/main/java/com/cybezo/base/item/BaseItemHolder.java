/*
 * Base RecyclerView holder for rows that may have a "more" icon and a selection check box. The
 * constructor looks both up by id and either may be missing from a layout, so the setters that
 * touch them check for null first. getDividerDrawable hands the holder's own divider to
 * ListDividerItemDecoration. Static helpers fade and disable a list of views, or the direct
 * children of a group.
 */
package com.cybezo.base.item;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.difflist.ListDividerItemDecoration;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    protected ImageView moreButton;
    public CheckBox checkBox;
    private Drawable divider;
    public BaseItemHolder(View itemView) {
        super(itemView);
        moreButton = (ImageView) itemView.findViewById(R.id.item_more);
        checkBox = (CheckBox) itemView.findViewById(R.id.radioSelected);
    }

    /**
     * Only direct children are processed, so nested descendants keep their state. The group itself
     * only becomes clickable or not; its own alpha and enabled flag are left as they are.
     */
    public static void setGroupEnabled(final boolean isEnabled, ViewGroup viewGroup) {
        final int count = viewGroup.getChildCount();
        View[] views = new View[count];
        for (int index = 0; index < count; index = index + 1) {
            views[index] = viewGroup.getChildAt(index);
        }
        setViewsEnabled(isEnabled, views);
        viewGroup.setClickable(isEnabled);
    }

    public static void setViewsEnabled(boolean isEnabled, @NonNull View... views) {
        // Disabled views are drawn at 20% opacity and enabled ones at full opacity.
        float alpha = 1.0f;
        if (!isEnabled) {
            alpha = 0.2f;
        }
        for (View view : views) {
            if (view != null) {
                //非Button的TextView不设置透明度
                if (!(view instanceof TextView) || view instanceof Button) {
                    view.setAlpha(alpha);
                }
                // Every non-null view gets the enabled state, including plain TextViews that
                // skipped the alpha change.
                view.setEnabled(isEnabled);
            }
        }

    }

    @Override
    public Drawable getDividerDrawable(int index) {
        return divider;
    }


    public void setDivider(Drawable divider) {
        this.divider = divider;
    }


    public void setMoreClickListener(View.OnClickListener listener) {
        if (this.moreButton != null) {
            moreButton.setOnClickListener(listener);
        }
    }

    public void setMoreVisible(boolean isShow) {
        if (moreButton != null) {
            moreButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setCheckBoxVisible(boolean isShow) {
        if (checkBox != null) {
            checkBox.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setMoreEnabled(boolean isEnable) {
        if (moreButton != null) {
            moreButton.setEnabled(isEnable);
            // A disabled more button uses 30% opacity, not the 20% used by setViewsEnabled.
            moreButton.setAlpha(isEnable ? 1 : 0.3f);
        }
    }

    public void setChecked(boolean isChecked) {
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setClickable(boolean isClickable) {
        itemView.setClickable(isClickable);
    }

}
