/*
 * Records an action on an item: its kind as text, its time and the user who did it.
 */
package com.cybezo.model.item;

import android.support.annotation.NonNull;

import com.cybezo.model.user.User;

import java.io.Serializable;

public class ActionStatus implements Serializable{

    private static final long serialVersionUID = -3939892891754482004L;
    public String action_type;
    public long action_time;
    public User action_by;

    /**
     * An exact, case-sensitive match on the enum constant's name, so a null or unknown action_type
     * gives false.
     */
    public boolean isType(@NonNull ActionType type){
        return type.name().equals(action_type);
    }

    public enum ActionType {
        updated,
        created,
        deleted
    }
}
