/*
 * Binds Department items into DepartmentItemHolderV2 rows, either as selectable rows with checked
 * and enabled state or as plain entries. Selection state comes from the overridable isChecked and
 * isEnabled, which default to unchecked and enabled. Row taps go to the onItemChecked or
 * onItemClick hooks, which subclasses override. Unlike the contact delegate, every click in this
 * class stays within those hooks rather than going to a registered listener.
 */
package com.cybezo.contacts.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.holder.DepartmentItemHolderV2;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.department.Department;
import com.cybezo.proya.R;

import java.util.ArrayList;
import java.util.List;

public class DepartmentItemDelegate extends ListAdapterDelegate<Department> implements ItemCheckedChangeListener<Department>, ItemClickListener<Department> {
    private Context context;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DepartmentItemHolderV2(LayoutInflater.from(context).inflate(R.layout.selected_department_item_v2, parent, false));
    }

    /**
     * Departments contained in this list are bound with a null divider, and all others get the
     * shared divider; the list starts empty.
     */
    private final List<Department> selectedDepartments = new ArrayList<>();
    boolean selectable;
    boolean showCheckbox;

    public DepartmentItemDelegate(Context context, boolean selectable, boolean showCheckbox) {
        this.context = context;
        this.selectable = selectable;
        this.showCheckbox = showCheckbox;
        Resources resources = context.getResources();
        // Selectable rows get the plain contact divider and non-selectable rows the select-style
        // one, resolved against a new theme created from the context's resources.
        divider = ResourcesCompat.getDrawable(resources, selectable ? R.drawable.item_divider_contact_v2 : R.drawable.item_divider_contact_select_v2, resources.newTheme());
    }

    @Override
    protected Class<Department> getItemClass() {
        return Department.class;
    }

    /**
     * Default state for every department; override both methods to drive the checkbox and enabled
     * look.
     */
    protected boolean isChecked(Department dataItem) {
        return false;
    }

    protected boolean isEnabled(Department dataItem) {
        return true;
    }

    protected final Drawable divider;


    @Override
    public void onItemChecked(View holder, Department item, int position, boolean checked) {
    }

    @Override
    public void onItemClick(View itemView, Department dataItem, int position) {

    }

    @Override
    protected void onBindViewHolder(@NonNull final Department department, final int position, @NonNull final RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // 设置部门信息
        if (holder instanceof DepartmentItemHolderV2) {
            if (selectable) {
                ((DepartmentItemHolderV2) holder).bindDepartmentSelectable(department, selectedDepartments.contains(department) ? null : divider, isChecked(department), isEnabled(department), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onItemClick(v, department, position);
                    }
                });
            } else {
                ((DepartmentItemHolderV2) holder).bindDepartment(department, selectedDepartments.contains(department) ? null : divider);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectable) {
                        // The toggle reports the negation of isChecked. With the default that is
                        // always true, so a second tap can uncheck a row only if isChecked is
                        // overridden.
                        boolean checked = isChecked(department);
                        if (showCheckbox) {
                            ((DepartmentItemHolderV2) holder).setChecked(!checked);
                        }
                        onItemChecked(v, department, position, !checked);
                    } else {
                        onItemClick(v, department, position);
                    }
                }
            });
        }
    }
}
