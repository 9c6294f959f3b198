package com.cybezo.model;

import com.cybezo.model.department.Department;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public  class DataTypes$DepartmentBundle implements Serializable{

    public Department departments;

    public boolean success;

    public ArrayList<Department> getDepartmentList() {
        ArrayList<Department> list = new ArrayList();
        list.add(this.departments);
        this.parseDepartment(this.departments.getChildren(), list);
        return list;
    }

    public void parseDepartment(ArrayList<Department> departments, ArrayList<Department> outputList) {
        if (departments != null && departments.size() > 0) {
            outputList.addAll(departments);
            Iterator departmentIterator = departments.iterator();

            while(departmentIterator.hasNext()) {
                Department department = (Department)departmentIterator.next();
                this.parseDepartment(department.getChildren(), outputList);
            }

        }
    }
}
