/*
 * Represents one member of a collaboration, which can be a single contact, a group or a
 * department, together with its role and permission flags. The constructor decides which of the
 * three reference fields is filled. getUserID and getEnterprise_id then branch on that same
 * department-then-group-then-contact order, and equals relies on getUserID. The should* methods
 * turn the flags into yes/no answers about editing the role, removing the member or leaving the
 * folder.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.io.Serializable;

public class Collaber implements Serializable, Cloneable {
    public Contact user;
    public Group group;
    public Department department;
    public boolean current_user;
    public String final_role;
    public String final_real_role;
    public boolean direct_role;
    public boolean accepted;
    public long accepted_at;
    public long collab_id;
    public String unaccepted_role;
    public boolean is_system_created;
    public boolean is_editable;
    public boolean is_group;
    public boolean able_to_invite;

    public boolean same_enterprise_with_owner;
    public boolean quit_collab_allowed;

    public Collaber() {

    }

    public Collaber(User u, String final_role) {
        super();
        this.final_role = final_role;
        // Department is tested first, so it wins over the Group and Contact branches. A User of
        // none of these types leaves all three references null.
        if (u instanceof Department) {
            department = (Department) u;
        } else if (u instanceof Group) {
            group = (Group) u;
        } else if (u instanceof Contact) {
            this.user = (Contact) u;
        }
    }

    @Override
    public Collaber clone() throws CloneNotSupportedException {
        // Builds a new instance and copies fields one by one. The Contact, Group and Department
        // objects are therefore shared with the copy, not duplicated.
        super.clone();
        Collaber result = new Collaber();
        result.user = user;
        result.group = group;
        result.department = department;
        result.current_user = current_user;
        result.final_role = final_role;
        result.direct_role = direct_role;
        result.accepted = accepted;
        result.collab_id = collab_id;
        result.is_editable = is_editable;
        result.is_group = is_group;
        result.quit_collab_allowed = quit_collab_allowed;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Collaber) {
            Collaber col = (Collaber) o;
            // Two members are equal when both collab_id and the member id match. getUserID needs
            // one of department, group or user to be set.
            return collab_id == col.collab_id && getUserID() == col.getUserID();
        }
        return false;
    }

    public long getEnterprise_id() {
        if (isDepartment()) {
            return department.getEnterprise_id();
        }
        if (isGroup()) {
            return group.getEnterprise_id();
        }
        if (user != null)
            return user.getEnterprise_id();
        // With no member set this gives 0, so isInsideCollaber(0) is then true.
        return 0L;
    }

    public String getInviterString() {
        return getUserID() + ":" + final_role;
    }

    public long getUserID() {
        if (isDepartment())
            return department.getGroup_id();
        if (isGroup())
            return group.getId();
        return user.getId();
    }

    public boolean isDepartment() {
        return department != null;
    }

    public boolean isGroup() {
        return group != null;
    }

    public boolean isInsideCollaber(long enterprise_id) {
        return getEnterprise_id() == enterprise_id;
    }

    public boolean shouldEditRole() {
        return is_editable;
    }

    public boolean shouldExitCollabFolder() {
        return quit_collab_allowed && direct_role;
    }

    public boolean shouldRemoveCollaber() {
        return is_editable && direct_role;
    }
}
