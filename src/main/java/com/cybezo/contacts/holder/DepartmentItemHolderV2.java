/*
 * Row holder for a department in a list: a fixed department icon, the name, a member-count line
 * and an optional checkbox. bindDepartment sets the shared parts, and the clickable and selectable
 * variants call it first, then set the checkbox, the enabled state and the icon-area click
 * listener. The drawable passed to each bind is kept and returned to the divider decoration. image
 * is used without a null check, so the layout must contain it; the other bound views are optional.
 */
package com.cybezo.contacts.holder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.department.Department;
import com.cybezo.proya.R;

public class DepartmentItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    @ViewBind(
            id = R.id.name
    )
    private TextView name;
    @ViewBind(
            id = R.id.info
    )
    private TextView info;
    @ViewBind(
            id = R.id.image
    )
    private ImageView image;
    @ViewBind(
            id = R.id.icon_area
    )
    private View iconArea;
    @ViewBind(
            id = R.id.radioSelected
    )
    private CheckBox checkBox;
    @ViewBind(
            id = R.id.background
    )
    private View background;
    /**
     * Replaced on every bind and returned by getDividerDrawable.
     */
    private Drawable avatarDrawable;

    public DepartmentItemHolderV2(View itemView) {
        super(itemView);
        ViewBinder.bind(this, itemView);
    }

    /**
     * Selection drives both the checkbox and the row background: the checked color when selected,
     * the default list item background otherwise.
     */
    private void updateCheckState(boolean selected) {
        if(this.checkBox != null) {
            this.checkBox.setChecked(selected);
        }

        if(this.background != null) {
            this.background.setBackgroundResource(selected?R.color.item_checked_background:R.drawable.listview_item_bg);
        }

    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return this.avatarDrawable;
    }

    public void setAvatarDrawable(Drawable avatarDrawable) {
        this.avatarDrawable = avatarDrawable;
    }

    public void bindDepartment(Department department, Drawable avatarDrawable) {
        this.image.setImageResource(R.drawable.vector_circle_department);
        this.setNameText(department.getName(), new String[0]);
        // The department's user count is the format argument of member_by_count; for example, 12
        // users pass 12.
        this.setInfoText(this.itemView.getResources().getString(R.string.member_by_count, new Object[]{Integer.valueOf(department.getUser_count())}));
        this.setCheckVisible(false);
        this.setAvatarDrawable(avatarDrawable);
    }

    public void bindDepartmentClickable(Department department, Drawable avatarDrawable, android.view.View.OnClickListener clickListener) {
        this.bindDepartment(department, avatarDrawable);
        this.setCheckVisible(false);
        // Only the icon area takes clicks here, because the row itself is made non-clickable.
        this.itemView.setClickable(false);
        if(this.iconArea != null) {
            this.iconArea.setOnClickListener(clickListener);
        }

    }

    public void bindDepartmentSelectable(Department department, Drawable avatarDrawable, boolean selected, boolean enable, android.view.View.OnClickListener clickListener) {
        this.bindDepartment(department, avatarDrawable);
        this.setCheckVisible(true);
        this.setChecked(selected);
        this.setCheckEnabled(enable);
        // The same enable flag goes to the checkbox and to the whole row view.
        this.itemView.setEnabled(enable);
        if(this.iconArea != null) {
            this.iconArea.setOnClickListener(clickListener);
        }

    }

    protected void setInfoText(String text) {
        if(this.info != null) {
            this.info.setText(text);
        }

    }

    protected void setNameText(String text, String... vararg) {
        if(this.name != null) {
            // The text and each vararg piece are joined with no separator, and a null or empty
            // text starts as "". For example, ("Sales", " (3)") gives "Sales (3)". A null element
            // appends "null", as StringBuilder does.
            if(vararg != null) {
                StringBuilder builder = new StringBuilder(TextUtils.isEmpty(text)?"":text);
                String[] parts = vararg;
                int count = vararg.length;

                for(int index = 0; index < count; ++index) {
                    String value = parts[index];
                    builder.append(value);
                }

                this.name.setText(builder.toString());
            } else {
                this.name.setText(text);
            }
        }

    }

    public void setCheckEnabled(boolean enable) {
        if(this.checkBox != null) {
            this.checkBox.setEnabled(enable);
        }

    }

    public void setChecked(boolean selected) {
        // Does nothing when the layout has no checkbox, so the background is not updated in that
        // case either.
        if(this.checkBox != null) {
            this.updateCheckState(selected);
        }

    }

    public void setCheckVisible(boolean visible) {
        if(this.checkBox != null) {
            this.checkBox.setVisibility(visible?View.VISIBLE:View.GONE);
        }

    }
}
