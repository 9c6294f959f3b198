/*
 * A package-private Contact subtype that adds account flags and a user group string, each with a
 * getter and a setter.
 */
package com.cybezo.model.user;

/**
 * Inherits equals and hashCode from Contact, so two instances with the same id and is_group are
 * equal whatever these extra flags hold.
 */
class ContactDetail extends Contact {

    /**
     * These fields are package-private, so code in this package can set them directly without the
     * setters. is_new_device_verification_enabled_by_enterprise is protected, so subclasses can
     * reach it as well.
     */
    boolean is_collab_related_functions_restricted;
    boolean is_demo_user;
    boolean is_new_device_verification_enabled;
    protected boolean is_new_device_verification_enabled_by_enterprise;
    boolean is_new_mobile_user;
    String user_group;

    public String getUser_group() {
        return user_group;
    }

    public boolean is_collab_related_functions_restricted() {
        return is_collab_related_functions_restricted;
    }

    public boolean is_demo_user() {
        return is_demo_user;
    }

    public boolean is_new_device_verification_enabled() {
        return is_new_device_verification_enabled;
    }

    public boolean is_new_device_verification_enabled_by_enterprise() {
        return is_new_device_verification_enabled_by_enterprise;
    }

    public boolean is_new_mobile_user() {
        return is_new_mobile_user;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public void set_collab_related_functions_restricted(boolean is_collab_related_functions_restricted) {
        this.is_collab_related_functions_restricted = is_collab_related_functions_restricted;
    }

    public void set_demo_user(boolean is_demo_user) {
        this.is_demo_user = is_demo_user;
    }

    public void set_new_device_verification_enabled(boolean is_new_device_verification_enabled) {
        this.is_new_device_verification_enabled = is_new_device_verification_enabled;
    }

    public void set_new_device_verification_enabled_by_enterprise(boolean is_new_device_verification_enabled_by_enterprise) {
        this.is_new_device_verification_enabled_by_enterprise = is_new_device_verification_enabled_by_enterprise;
    }

    public void set_new_mobile_user(boolean is_new_mobile_user) {
        this.is_new_mobile_user = is_new_mobile_user;
    }
}
