/*
 * Path-title holder for department breadcrumbs: it passes all styling resources straight to the
 * base holder and supplies each Department's name as the title shown.
 */
package com.cybezo.file.space.holder;

import android.view.View;

import com.cybezo.base.item.BasePathTitleHolder;
import com.cybezo.model.department.Department;

public class DepartmentPathTitleHolder extends BasePathTitleHolder<Department> {

    public DepartmentPathTitleHolder(View parent, int cornerRes, int clickableColor, int unClickableColor, int arrowRes, int dividerRes) {
        super(parent, cornerRes, clickableColor, unClickableColor, arrowRes, dividerRes);
    }

    @Override
    protected String getTitle(Department item) {
        return item.getName();
    }

}
