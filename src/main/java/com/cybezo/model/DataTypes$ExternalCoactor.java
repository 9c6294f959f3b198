package com.cybezo.model;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.user.User;

import java.io.Serializable;

public  class DataTypes$ExternalCoactor implements IBookMarkBean, Serializable {
    public Enterprise enterprise;
    public User user;

    public DataTypes$ExternalCoactor() {
    }

    public DataTypes$ExternalCoactor(Enterprise enterprise, User user) {
        this.enterprise = enterprise;
        this.user = user;
    }

    public long getId() {
        if (this.enterprise != null) {
            return this.enterprise.id;
        } else {
            return this.user != null ? this.user.getId() : 0L;
        }
    }

    public boolean isMarked() {
        if (this.enterprise != null) {
            return this.enterprise.is_frequently_used;
        } else {
            return this.user != null ? this.user.is_frequently_used() : false;
        }
    }

    public void setMarked(boolean mark) {
        if (this.enterprise != null) {
            this.enterprise.setMarked(mark);
        } else if (this.user != null) {
            this.user.setMarked(mark);
        }

    }

    public String getName() {
        if (this.enterprise != null) {
            return this.enterprise.name;
        } else {
            return this.user != null ? this.user.getName() : null;
        }
    }

    public BookMarkType getBookMarkType() {
        if (this.enterprise != null) {
            return this.enterprise.getBookMarkType();
        } else {
            return this.user != null ? this.user.getBookMarkType() : null;
        }
    }

    public int getFolderCount() {
        if (this.enterprise != null) {
            return this.enterprise.folder_count;
        } else {
            return this.user != null ? this.user.getFolder_count() : 0;
        }
    }

    public String getTypeId() {
        if (this.enterprise != null) {
            return "enterprise_" + this.getId();
        } else {
            return this.user != null ? "user_" + this.getId() : null;
        }
    }

    public long getItemId() {
        if (this.enterprise != null) {
            return this.enterprise.getItemId();
        } else {
            return this.user != null ? this.user.getItemId() : 0L;
        }
    }

    public boolean equals(Object o) {
        if (o != null && o instanceof DataTypes$ExternalCoactor) {
            DataTypes$ExternalCoactor externalCoactor = (DataTypes$ExternalCoactor)o;
            Enterprise e = externalCoactor.enterprise;
            User u = externalCoactor.user;
            return (this.enterprise != null && this.enterprise.equals(e) || this.enterprise == null && e == null) && (this.user != null && this.user.equals(u) || this.user == null && u == null);
        } else {
            return false;
        }
    }
}
