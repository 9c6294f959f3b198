/*
 * Lists the action-bar actions and maps most of them to view ids from the R class, through a
 * static table filled when the enum is initialised.
 */
package com.cybezo.base.actionbar.actions;

import com.cybezo.base.R;

import java.util.HashMap;
import java.util.Map;

public enum Action {

    add,
    search,
    mark_read,
    more,
    share,
    collaber,
    select,
    property,
    label,
    invite,
    close,
    sort_file,
    preview_open,
    preview_close,
    mark,
    unmark,
    view,
    multi_select,
    clear,
    scan;

    /**
     * property and scan have no entry, so their getId returns -1. The map is public and mutable,
     * so its contents can change after initialisation.
     */
    public static final Map<Action, Integer> actionIdMap = new HashMap<>();

    static {
        actionIdMap.put(Action.add, R.id.action_add);
        actionIdMap.put(Action.search, R.id.action_search);
        actionIdMap.put(Action.mark_read, R.id.action_mark_read);
        actionIdMap.put(Action.more, R.id.more);
        actionIdMap.put(Action.share, R.id.share);
        actionIdMap.put(Action.collaber, R.id.collaber);
        actionIdMap.put(Action.select, R.id.select);
        actionIdMap.put(Action.label, R.id.label);
        actionIdMap.put(Action.invite, R.id.invite);
        actionIdMap.put(Action.close, R.id.close);
        actionIdMap.put(Action.sort_file, R.id.sort_file);

        actionIdMap.put(Action.preview_open, R.id.preview_open);
        actionIdMap.put(Action.preview_close, R.id.preview_close);
        actionIdMap.put(Action.mark, R.id.mark);
        actionIdMap.put(Action.unmark, R.id.unmark);
        actionIdMap.put(Action.view, R.id.view);

        actionIdMap.put(Action.multi_select, R.id.multi_select);
        actionIdMap.put(Action.clear, R.id.clear);
    }

    /**
     * Returns the mapped view id, or -1 for a constant with no entry. ActionIconBeen calls this
     * when it is given a negative id.
     */
    public int getId() {
        if (actionIdMap.containsKey(this)) {
            return actionIdMap.get(this);
        }
        return -1;
    }
}
