package com.cybezo.model;

import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;

public  class DataTypes$DepartmentSearchBundle implements Serializable {
    public ArrayList<Department> departments;
    public ArrayList<User> users;
    public ArrayList<Enterprise> enterprises;

    public DataTypes$DepartmentSearchBundle() {
    }
}
