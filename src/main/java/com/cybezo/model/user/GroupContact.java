package com.cybezo.model.user;

/**
 * A member of a group, who may be one of its admins.
 */
public class GroupContact extends Contact {
    private boolean is_group_admin;

    public boolean is_group_admin() {
        return is_group_admin;
    }
}
