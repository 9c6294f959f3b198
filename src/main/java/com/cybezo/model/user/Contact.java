/*
 * A contact in the model: a User extended with company, space usage, a department list and several
 * flags, each with accessors. Identity is the pair of id and is_group, used by both equals and a
 * lazily cached hashCode. isPersonal_user classifies the account from enterprise_id, falling back
 * to current_user_type for one special value.
 */
package com.cybezo.model.user;

import com.zenverel.annotation.Entity;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.model.department.Department;

import java.util.List;

@Entity
public class Contact extends User {
    private static final long serialVersionUID = 5732310836727695126L;

    public String company_name;
    private String current_user_type;
    private boolean is_active;
    private String space_total;
    private String space_used;
    /**
     * Defaults to true, so is_phone_public() returns true until it is set otherwise.
     */
    private boolean is_phone_public = true;
    private String full_name_pinyin;
    protected boolean is_frequently_used_user;
    protected List<Department> departments;
    protected int user_count;
    private int trash_period;
    /**
     * Cache for hashCode, where 0 means not yet computed. Because it is volatile, a value stored
     * by one thread is visible to others.
     */
    private volatile int hashCode = 0;

    public Contact() {

    }

    public Contact(Long id) {
        this.id = id;
    }

    public Contact(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Contact(User user) {
        super(user);
    }

    /**
     * Builds a contact whose id is 0 and whose name is the one given.
     */
    public static Contact atEveryOne(String name) {
        return new Contact(0L, name);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Contact) {
            Contact other = (Contact) o;
            // Matches on the group flag and id only; name and all other fields are ignored.
            return other.is_group == this.is_group && this.id == other.id;
        }
        return false;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCurrent_user_type() {
        return current_user_type;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public String getFull_name_pinyin() {
        return full_name_pinyin;
    }

    public String getSpace_total() {
        // A null total is reported as "0", so callers never get null here. getSpace_used has no
        // such default.
        return space_total == null ? "0" : space_total;
    }

    public String getSpace_used() {
        return space_used;
    }

    public int getTrash_period() {
        return trash_period;
    }

    public int getUser_count() {
        return user_count;
    }

    @Override
    public int hashCode() {
        // Computed on the first call from id and is_group and then kept. Setters don't reset it,
        // so those two fields should be fixed before the contact goes into a hash-based
        // collection. A hash that comes out as exactly 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = 17;
            result = 31 * result + CalUtils.hashLong(this.id);
            result = 31 * result + CalUtils.hashBoolean(this.is_group);
            hashCode = result;
        }
        return result;
    }

    public boolean isPersonal_user() {
        // For the value -100 the user type string decides, and only "personal_user" counts.
        // Otherwise any id at or below 0 is personal: 0 gives true and 42 gives false.
        if (this.enterprise_id == -100L) {
            return current_user_type != null && "personal_user".equals
                    (current_user_type);
        }
        return this.enterprise_id <= 0L;
    }

    public boolean is_active() {
        return is_active;
    }

    public boolean is_frequently_used_user() {
        return is_frequently_used_user;
    }

    public boolean is_phone_public() {
        return is_phone_public;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCurrent_user_type(String current_user_type) {
        this.current_user_type = current_user_type;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public void setFull_name_pinyin(String full_name_pinyin) {
        this.full_name_pinyin = full_name_pinyin;
    }

    public void setSpace_total(String space_total) {
        this.space_total = space_total;
    }

    public void setSpace_used(String space_used) {
        this.space_used = space_used;
    }

    public void setTrash_period(int trash_period) {
        this.trash_period = trash_period;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public void set_active(boolean is_active) {
        this.is_active = is_active;
    }

    public void set_frequently_used_user(boolean is_frequently_used_user) {
        this.is_frequently_used_user = is_frequently_used_user;
    }

    public void set_phone_public(boolean is_phone_public) {
        this.is_phone_public = is_phone_public;
    }

}
