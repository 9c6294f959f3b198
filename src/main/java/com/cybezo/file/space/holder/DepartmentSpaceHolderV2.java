/*
 * Renders one department-like row (a bookmark, an enterprise, a plain department or a detailed
 * department) into name, info, icon and label views. Each bind method writes the views in a fixed
 * order, and later steps overwrite earlier ones: bindBookMark and bindDepartmentDetail both go
 * through bindDepartment and then adjust the icon or label. Every view setter skips a view that is
 * absent from the layout, so rows without some of these ids still bind. The divider drawable is
 * set separately and returned to the divider decoration for any position.
 */
package com.cybezo.file.space.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.department.Department;

public class DepartmentSpaceHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    private TextView nameView;
    private TextView infoView;
    private ImageView iconView;
    private TextView labelView;

    private Drawable drawable;
    /**
     * Context of the item view, used to resolve strings for the info line.
     */
    private Context context;

    public DepartmentSpaceHolderV2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        nameView = (TextView) itemView.findViewById(R.id.depart_name);
        infoView = (TextView) itemView.findViewById(R.id.depart_info);
        iconView = (ImageView) itemView.findViewById(R.id.depart_icon);
        labelView = (TextView) itemView.findViewById(R.id.department_label);
    }

    /**
     * Public entry point that always ellipsizes long names at the end.
     */
    public void setNameText(CharSequence name) {
        setNameText(name, TextUtils.TruncateAt.END);
    }

    private void setNameText(CharSequence name, TextUtils.TruncateAt value) {
        if (nameView != null) {
            nameView.setText(name);
            nameView.setEllipsize(value);
        }
    }

    private void setIconVisible(boolean visible) {
        if (iconView != null)
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setInfoText(int id) {
        if (infoView != null)
            infoView.setText(id);
    }

    private void setInfoText(CharSequence text) {
        if (infoView != null)
            infoView.setText(text);
    }

    private void setLabelVisible(boolean visible) {
        if (labelView != null)
            labelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Also makes the icon visible, so a row whose icon was hidden gets it back whenever an icon is
     * assigned.
     */
    private void setIconResource(int resId) {
        if (iconView != null) {
            setIconVisible(true);
            iconView.setImageResource(resId);
        }

    }

    private void setLabelText(CharSequence text) {
        if (labelView != null)
            labelView.setText(text);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void bindBookMark(BookMarkItem bookMarkItem, boolean showFolderCount) {
        // A forbidden bookmark shows its stored name with a no-permission message instead of
        // department data, and returns before bindDepartment can run.
        if (bookMarkItem.isForbidden()) {
            setNameText(bookMarkItem.getItem_name());
            setInfoText(context.getString(R.string.has_no_permission_or_has_been_deleted));
            setIconResource(R.drawable.vector_item_icon_internal_department);
            setLabelVisible(false);
            return;
        }
        bindDepartment(bookMarkItem.getDepartment(), showFolderCount);
    }

    public void bindEnterprise(Department department, Department enterprise) {
        if (department != null) {
            setIconVisible(true);
            // Matching by name decides the row type: a department whose name equals the
            // enterprise's is shown as the enterprise, and any other as the user's department.
            if (department.getName().equals(enterprise.getName())) {
                setNameText(department.getName());
                setIconResource(R.drawable.vector_enterprise);
                setInfoText(R.string.enterprise);
            } else {
                setNameText(department.getName());
                setIconResource(R.drawable.vector_organization_tag);
                setInfoText(R.string.my_department);
            }
        }
        // The label is hidden even when department is null, while the other views keep whatever an
        // earlier bind left in them.
        setLabelVisible(false);

    }

    public void bindDepartment(Department department, boolean showFolderCount) {
        if (department != null) {
            setNameText(department.getName());
            setIconVisible(true);
            // Builds the info line from the folder and child-department counts; for example, 3
            // direct items and 2 child departments with showFolderCount true give the folder-count
            // text, a full-width comma, then the child-count text.
            StringBuilder info = new StringBuilder();
            if (department.getDirect_item_count() > 0) {
                info.append(context.getString(R.string.folder_counts, department.getDirect_item_count()));
            } else {
                // Both zero and negative item counts show the empty-folder text.
                info.append(context.getString(R.string.folder_empty));
            }
            if (showFolderCount && department.getChildren_departments_count() > 0) {
                info.append("，");
                info.append(context.getString(R.string.child_department_with_count, department.getChildren_departments_count()));
            }
            setInfoText(info.toString());
        }

        // Runs even for a null department, so a recycled row always gets the department icon and a
        // hidden label.
        setIconResource(R.drawable.vector_item_icon_internal_department);
        setLabelVisible(false);

    }

    public void bindDepartmentDetail(Department department, boolean isEnterprise, boolean showLabel) {
        // showLabel is passed on as showFolderCount, so the child-department count appears only on
        // rows that also show a label.
        bindDepartment(department, showLabel);
        Resources resources = context.getResources();
        // Shows again the label that bindDepartment has just hidden, when requested.
        setLabelVisible(showLabel);
        if (showLabel) {
            setLabelText(resources.getString(isEnterprise ? R.string.organization : R.string.my_department));
        }
        // Replaces the icon bindDepartment set: enterprise rows keep the department icon, and the
        // others get the organization tag.
        setIconResource(isEnterprise ? R.drawable.vector_item_icon_internal_department : R.drawable.vector_organization_tag);
    }
}
