package com.cybezo.model;

import com.cybezo.model.department.Department;

import java.io.Serializable;

public  class DataTypes$DepartmentInfoBundle implements Serializable {
    public boolean success;
    public Department department;
}
