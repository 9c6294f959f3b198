/*
 * RxJava Consumer that writes a fetched department and its subtree into the local
 * DepartmentService store, using the context and parent id captured at construction.
 */
package com.cybezo.service.contacts;

import android.content.Context;

import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.DepartmentService;

import io.reactivex.functions.Consumer;

final class ContactOperatorHelper$2 implements Consumer<DataTypes.DepartmentInfoBundle> {
    final Context context;
    final long parentId;

    ContactOperatorHelper$2(Context context, long parentId) {
        this.context = context;
        this.parentId = parentId;
    }

    /**
     * Writes nothing for a null or unsuccessful bundle. Rows under parentId are deleted after the
     * department is stored but before its tree list is, so stale children are dropped and the
     * fresh ones survive.
     */
    public void saveDepartment(DataTypes.DepartmentInfoBundle departmentInfoBundle) {
        if(departmentInfoBundle != null && departmentInfoBundle.success) {
            DepartmentService service = DepartmentService.getInstance(this.context);
            service.replace(departmentInfoBundle.department);
            service.deleteByParentId(this.parentId);
            service.replace(departmentInfoBundle.department.getTreeList());
        }

    }

    @Override
    public void accept(DataTypes.DepartmentInfoBundle departmentInfoBundle) throws Exception {
        this.saveDepartment(departmentInfoBundle);
    }
}
