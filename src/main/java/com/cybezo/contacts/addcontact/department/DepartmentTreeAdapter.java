/*
 * Abstract RecyclerView adapter over the visible nodes of a department tree. For each position it
 * binds a row holder with three listeners that capture the department and position. Those
 * listeners call back into the click, expand and checked-change listeners set on the adapter.
 * Subclasses answer selectable, selected and loading per department, and the holder queries these
 * on every bind.
 */
package com.cybezo.contacts.addcontact.department;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.department.Department;
import com.cybezo.proya.R;
import com.cybezo.widget.treelist.view.TreeListViewAdapter;

public abstract class DepartmentTreeAdapter extends TreeListViewAdapter<Department> {
    /**
     * Package-visible so the row listener classes can read them at event time. Each may stay null,
     * and events are then dropped.
     */
    ItemCheckedChangeListener<Department> onItemCheckedChangeListener;
    ItemClickListener<Department> onItemClickListener;
    ItemClickListener<Department> onExpandClickListener;

    private BaseActivity activity;

    DepartmentTreeAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOnItemCheckedChangeListener(ItemCheckedChangeListener<Department> onItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    public void setOnItemClickListener(ItemClickListener<Department> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnExpandClickListener(ItemClickListener<Department> onExpandClickListener) {
        this.onExpandClickListener = onExpandClickListener;
    }

    /**
     * Subclass hook queried on every bind. Its result enables the checkbox and the clickable
     * checkbox area.
     */
    protected abstract boolean isDepartmentSelectable(Department department);

    protected abstract boolean isDepartmentSelected(Department department);

    /**
     * When this returns true, the row shows the progress view in place of the expand arrow.
     */
    protected abstract boolean isDepartmentLoading(Department department);

    /**
     * A null department is ignored; any other one goes to removeNode in the tree base class.
     */
    void refreshDepartment(Department data) {
        if (data != null) {
            removeNode(data);
        }
    }

    public void notifyDepartmentChanged(Department department) {
        // indexOf matches by equals and returns -1 for a department not in the visible list, for
        // example one under a collapsed parent. The range check then skips the refresh.
        int position = getVisibleData().indexOf(department);
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Department department = getItem(position);
        DepartmentTreeAdapter$DepartmentItemHolder myHolder = (DepartmentTreeAdapter$DepartmentItemHolder) holder;
        // The three listeners keep the position from this bind, so a rebind is what refreshes it.
        myHolder.bind(department, isExpanded(department), getLevel(department),
                new DepartmentTreeAdapter$1(this, department, position),
                new DepartmentTreeAdapter$2(this, department, position),
                new DepartmentTreeAdapter$3(this, department, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new DepartmentTreeAdapter$DepartmentItemHolder(this, LayoutInflater.from(activity).inflate(R.layout.department_select_tree_item, parent, false));
    }
}
