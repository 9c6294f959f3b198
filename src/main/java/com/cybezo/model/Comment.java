/*
 * Serializable model of a comment on a review item, with public fields filled from data and a
 * private unread flag reached only through its accessors.
 */
package com.cybezo.model;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.Map;

public class Comment implements Serializable {

    public long id;
    public Contact user;
    public long created_at;
    public String content;
    public long review_id;
    public boolean is_voice;
    public String item_type;
    public String[] permissions;
    public Map<String, Object> review;
    public String voice_storage_path_ogg;
    public String voice_storage_path_mp3;
    public int voice_length;
    public long item_id;
    private boolean unread;

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }

    private enum Permission {
        delete_comment
    }

    /**
     * Returns true only if permissions holds the exact string "delete_comment"; a null array or
     * one without that entry gives false.
     */
    public boolean deleteAble() {
        if (permissions == null) return false;
        String delete_comment = Permission.delete_comment.name();
        for (String permission : permissions) {
           if (delete_comment.equals(permission)) return true;
        }
        return false;
    }
}
