/*
 * UserDetail extends ContactDetail with a root department and flags for department visibility,
 * deletion and whether deletion is allowed. It can refresh its own fields from a Contact.
 * updateByContact copies contact values through the inherited setters, either all of them or only
 * those where the contact has something to contribute.
 */
package com.cybezo.model.user;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.model.department.Department;

@Entity
public class UserDetail extends ContactDetail {

    private static final long serialVersionUID = -3861409104926289875L;
    protected Department root_department;
    protected boolean department_visible, is_deleted, delete_allowed;

    public boolean is_deleted() {
        return is_deleted;
    }

    public void set_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean isDepartment_visible() {
        return department_visible;
    }

    public void setDepartment_visible(boolean department_visible) {
        this.department_visible = department_visible;
    }

    public boolean isDelete_allowed() {
        return delete_allowed;
    }

    public void setDelete_allowed(boolean delete_allowed) {
        this.delete_allowed = delete_allowed;
    }

    public Department getRoot_department() {
        return root_department;
    }

    public void setRoot_department(Department department) {
        this.root_department = department;
    }

    /**
     * Uses override mode, which copies every listed field even when the contact's value is null or
     * empty.
     */
    public void updateByContact(Contact contact) {
        updateByContact(contact, true);
    }


    /**
     * With override false, each string field is copied only when it is non-empty, so a contact
     * name of "" leaves the current name unchanged. enterprise_id is copied only when it is above
     * 0. A null contact leaves everything untouched.
     */
    public void updateByContact(Contact contact, boolean override) {
        if (contact == null) {
            return;
        }
        if (override || !TextUtils.isEmpty(contact.getName())) {
            setName(contact.getName());
        }
        if (override || !TextUtils.isEmpty(contact.getLogin())) {
            setLogin(contact.getLogin());
        }
        if (override || !TextUtils.isEmpty(contact.getPhone())) {
            setPhone(contact.getPhone());
        }
        if (override || !TextUtils.isEmpty(contact.getSpace_total())) {
            setSpace_total(contact.getSpace_total());
        }
        if (override || !TextUtils.isEmpty(contact.getSpace_used())) {
            setSpace_used(contact.getSpace_used());
        }
        if (override || contact.getEnterprise_id() > 0) {
            setEnterprise_id(contact.getEnterprise_id());
        }
        if (override || !TextUtils.isEmpty(contact.getName_first_letter())) {
            setName_first_letter(contact.getName_first_letter());
        }
        if (override || !TextUtils.isEmpty(contact.getProfile_pic_key())) {
            setProfile_pic_key(contact.getProfile_pic_key());
        }
        if (override || !TextUtils.isEmpty(contact.getCompany_name())) {
            setCompany_name(contact.getCompany_name());
        }
        // Active state and trash period are copied in both modes, with no emptiness test.
        set_active(contact.is_active());
        setTrash_period(contact.getTrash_period());
        // Outside override mode only a true value is copied, so phone_public can be switched on
        // from a contact but never back off.
        if (override || contact.is_phone_public()) {
            set_phone_public(contact.is_phone_public());
        }
    }
}
