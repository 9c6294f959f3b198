package com.cybezo.model;

import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public  class DataTypes$CollabEnterpriseBundle implements Serializable {
    public int display_count;
    public List<User> users;
    public List<Enterprise> enterprises;
    public boolean success;

    public DataTypes$CollabEnterpriseBundle() {
    }

    public List<DataTypes$ExternalCoactor> getList() {
        ArrayList<DataTypes$ExternalCoactor> list = new ArrayList<>();
        DataTypes$ExternalCoactor externalCoactor;
        if (this.enterprises != null) {
            Iterator enterpriseIterator = this.enterprises.iterator();

            while(enterpriseIterator.hasNext()) {
                Enterprise e = (Enterprise)enterpriseIterator.next();
                if (e != null) {
                    externalCoactor = new DataTypes$ExternalCoactor();
                    externalCoactor.enterprise = e;
                    list.add(externalCoactor);
                }
            }
        }
        if (this.users != null) {
            Iterator userIterator = this.users.iterator();

            while(userIterator.hasNext()) {
                User u = (User)userIterator.next();
                if (u != null) {
                    externalCoactor = new DataTypes$ExternalCoactor();
                    externalCoactor.user = u;
                    list.add(externalCoactor);
                }
            }
        }

        return list;
    }
}
