/*
 * Declares one accessor that supplies the non-null department an implementer works on.
 */
package com.cybezo.department.model;

import android.support.annotation.NonNull;

import com.cybezo.model.department.Department;

public interface DepartmentGetInterface {
    @NonNull
    Department getDepartment();
}
