/*
 * Group is a User subtype that adds group data: an admin user, item and member counts, a creation
 * value, and flags for current user, auto-accepted collaboration and visibility. Identity comes
 * from User, so a group equals any User or Group with the same id. The inherited bookmark type
 * stays user. The collaboration marker is annotated with JSONIgnore, which sets it apart from the
 * other mapped fields.
 */
package com.cybezo.model.user;

import com.cybezo.model.json.JSONIgnore;

public class Group extends User {
    protected User admin_user;
    protected long all_item_count;
    protected long created;
    protected int user_count;
    protected boolean current_user, collab_auto_accepted, is_visiable;
    @JSONIgnore
    protected boolean isFromCollab = false;//true 的话说明是collaboration的group

    public boolean isCollab_auto_accepted() {
        return collab_auto_accepted;
    }

    public void setCollab_auto_accepted(boolean collab_auto_accepted) {
        this.collab_auto_accepted = collab_auto_accepted;
    }

    public boolean isCurrent_user() {
        return current_user;
    }

    public void setCurrent_user(boolean current_user) {
        this.current_user = current_user;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public boolean is_visiable() {
        return is_visiable;
    }

    public void set_visiable(boolean is_visiable) {
        this.is_visiable = is_visiable;
    }

    public User getAdmin_user() {
        return admin_user;
    }

    public void setAdmin_user(User admin_user) {
        this.admin_user = admin_user;
    }

    public long getAll_item_count() {
        return all_item_count;
    }

    public void setAll_item_count(long all_item_count) {
        this.all_item_count = all_item_count;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean isFromCollab() {
        return isFromCollab;
    }

    public void setFromCollab(boolean fromCollab) {
        isFromCollab = fromCollab;
    }
}
