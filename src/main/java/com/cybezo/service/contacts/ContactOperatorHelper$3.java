/*
 * RxJava Function that pulls the departments field, a single Department, out of a user root
 * department bundle; a null bundle yields null, and apply just forwards to extractRootDepartment.
 */
package com.cybezo.service.contacts;

import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;

import io.reactivex.functions.Function;

final class ContactOperatorHelper$3 implements Function<DataTypes.UserRootDepartmentBundle, Department> {
    ContactOperatorHelper$3() {
    }

    public Department extractRootDepartment(DataTypes.UserRootDepartmentBundle userRootDepartmentBundle) {
        return userRootDepartmentBundle != null?userRootDepartmentBundle.departments:null;
    }

    @Override
    public Department apply(DataTypes.UserRootDepartmentBundle userRootDepartmentBundle) throws Exception {
        return this.extractRootDepartment(userRootDepartmentBundle);
    }
}
