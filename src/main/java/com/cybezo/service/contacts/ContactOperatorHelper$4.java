/*
 * RxJava Consumer that flattens the user's root department into its tree list and hands that list
 * to DepartmentService.replaceForGotoTree, using the context captured at construction.
 */
package com.cybezo.service.contacts;

import android.content.Context;

import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

final class ContactOperatorHelper$4 implements Consumer<DataTypes.UserRootDepartmentBundle> {
    final Context context;

    ContactOperatorHelper$4(Context context) {
        this.context = context;
    }

    /**
     * A null bundle skips the store entirely, but a bundle whose departments field is null still
     * calls replaceForGotoTree, with an empty list.
     */
    public void replaceRootTree(DataTypes.UserRootDepartmentBundle userRootDepartmentBundle) {
        if(userRootDepartmentBundle != null) {
            List<Department> departments = new ArrayList<>();
            if(userRootDepartmentBundle.departments != null) {
                departments.addAll(userRootDepartmentBundle.departments.getTreeList());
            }

            DepartmentService.getInstance(this.context).replaceForGotoTree(departments);
        }

    }

    @Override
    public void accept(DataTypes.UserRootDepartmentBundle userRootDepartmentBundle) throws Exception {
        this.replaceRootTree(userRootDepartmentBundle);
    }
}
