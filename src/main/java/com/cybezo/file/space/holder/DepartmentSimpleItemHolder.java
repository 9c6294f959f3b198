/*
 * Binds a department row that shows its name and user count, and gives the list divider decoration
 * a drawable stored while binding.
 */
package com.cybezo.file.space.holder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.department.Department;

public class DepartmentSimpleItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private TextView nameView;
    private TextView countView;

    /**
     * Divider drawable returned for this row; it stays null until setDrawable or bind supplies
     * one.
     */
    private Drawable drawable;

    public DepartmentSimpleItemHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.depart_name);
        countView = (TextView) itemView.findViewById(R.id.depart_count);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Sets both labels and stores the divider drawable, which getDividerDrawable then returns
     * whatever position is asked.
     */
    public void bind(Department department, Drawable drawable) {
        nameView.setText(department.getName());
        countView.setText(String.valueOf(department.getUser_count()));
        setDrawable(drawable);

    }

}
