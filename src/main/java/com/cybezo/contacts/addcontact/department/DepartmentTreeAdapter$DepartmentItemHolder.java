/*
 * View holder for one row of the department tree: name, member count, expand arrow, loading
 * spinner and selection checkbox. The adapter calls bind with the row's listeners and tree level.
 * The holder asks the adapter back for selection, selectability and loading state, so all of these
 * come from the adapter's subclass.
 */
package com.cybezo.contacts.addcontact.department;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.model.department.Department;
import com.cybezo.proya.R;

class DepartmentTreeAdapter$DepartmentItemHolder extends RecyclerView.ViewHolder {
    /**
     * The annotated fields are filled by ViewBinder.bind in the constructor, which matches each
     * one to the view with the given id.
     */
    @ViewBind(id = R.id.icon)
    private ImageView arrowIcon;
    @ViewBind(id = R.id.radioSelected)
    CheckBox checkBox;
    @ViewBind(id = R.id.checkbox_area)
    private View checkBoxArea;
    @ViewBind(id = R.id.divider)
    private View divider;
    @ViewBind(id = R.id.info)
    private TextView info;
    @ViewBind(id = R.id.progress)
    private View loading;
    @ViewBind(id = R.id.name)
    private TextView name;
    final DepartmentTreeAdapter adapter;
    private Context context;
    /**
     * Pixel indent for each tree level, read once from resources and multiplied by the row's level
     * in bind.
     */
    private int indentWidth;

    public DepartmentTreeAdapter$DepartmentItemHolder(DepartmentTreeAdapter departmentTreeAdapter, View view) {
        super(view);
        this.adapter = departmentTreeAdapter;
        ViewBinder.bind(this, view);
        this.context = view.getContext();
        this.indentWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.goto_department_item_offset);
    }

    /**
     * Rows are recycled, so every listener and state is set again on each call rather than only on
     * first use.
     */
    public void bind(Department department, boolean isExpand, int level, View.OnClickListener expandListener, View.OnClickListener itemClickListener, CompoundButton.OnCheckedChangeListener onCheckChangeListener) {
        this.name.setText(department.getName());
        this.name.setOnClickListener(itemClickListener);
        // The member count is formatted through a string resource, so the bracket text comes from
        // resources rather than from code.
        this.info.setText(this.context.getString(R.string.member_by_count_with_bracket, new Object[]{Integer.valueOf(department.getUser_count())}));
        boolean has_children_departments = department.has_children_departments();
        // The arrow points down when expanded and right otherwise, and it takes the disabled
        // colour when the department has no child departments.
        ViewUtils.setTintedImage(this.arrowIcon, isExpand ? R.drawable.vector_arrow_expand_down : R.drawable.vector_arrow_expand_right, has_children_departments ? R.color.department_expand_arrow : R.color.department_expand_arrow_disable);
        // The left padding shows the depth: with indentWidth w, a level-2 row is padded 2w and a
        // level-0 row is not padded.
        this.itemView.setPadding(level * this.indentWidth, 0, 0, 0);
        View view = this.itemView;
        // Departments without child departments get a null row listener, so tapping the row has
        // nothing to expand.
        if (!has_children_departments) {
            expandListener = null;
        }
        view.setOnClickListener(expandListener);
        // The listener is detached before the stored state is restored, or setChecked on a
        // recycled row would report a change the user never made.
        this.checkBox.setOnCheckedChangeListener(null);
        this.checkBox.setChecked(this.adapter.isDepartmentSelected(department));
        boolean isDepartmentSelectable = this.adapter.isDepartmentSelectable(department);
        this.checkBox.setEnabled(isDepartmentSelectable);
        this.checkBox.setOnCheckedChangeListener(onCheckChangeListener);
        this.checkBoxArea.setOnClickListener(new DepartmentTreeAdapter$DepartmentItemHolder$1(this));
        // This must follow setOnClickListener, which makes a view clickable again. Otherwise a
        // department that cannot be selected could still be toggled through the area.
        this.checkBoxArea.setClickable(isDepartmentSelectable);
        boolean isDepartmentLoading = this.adapter.isDepartmentLoading(department);
        // 0 and 8 are View.VISIBLE and View.GONE. While a department loads, the spinner takes the
        // arrow's place and the two are never shown together.
        this.loading.setVisibility(isDepartmentLoading ? 0 : 8);
        this.arrowIcon.setVisibility(isDepartmentLoading ? 8 : 0);
    }
}
