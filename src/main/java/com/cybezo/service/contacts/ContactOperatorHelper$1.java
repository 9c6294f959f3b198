/*
 * RxJava Function that reduces a department info bundle to the department it carries, turning a
 * null bundle into null; apply only forwards to extractDepartment.
 */
package com.cybezo.service.contacts;

import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;

import io.reactivex.functions.Function;

final class ContactOperatorHelper$1 implements Function<DataTypes.DepartmentInfoBundle, Department> {
    ContactOperatorHelper$1() {
    }

    public Department extractDepartment(DataTypes.DepartmentInfoBundle departmentInfoBundle) {
        return departmentInfoBundle != null?departmentInfoBundle.department:null;
    }

    @Override
    public Department apply(DataTypes.DepartmentInfoBundle departmentInfoBundle) throws Exception {
        return this.extractDepartment(departmentInfoBundle);
    }
}
