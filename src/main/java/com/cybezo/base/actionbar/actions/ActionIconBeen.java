/*
 * Data holder for one action-bar icon: icon drawable, view id, Action, label text and an optional
 * click listener. The fields are public and are read directly by ActionBarIcon and
 * ActionButtonContainers.
 */
package com.cybezo.base.actionbar.actions;

import android.view.View;

public class ActionIconBeen {
    public int iconRes;
    public int id;
    public Action action;
    public String text;
    public View.OnClickListener listener;

    public ActionIconBeen(final int iconRes, final Action action, final String text) {
        this(iconRes, -1, action, text, null);
    }

    public ActionIconBeen(final int iconRes, final int id, final Action action, final String text) {
        this(iconRes, id, action, text, null);
    }

    public ActionIconBeen(final int iconRes, final int id, final Action action, final String text, final View.OnClickListener listener) {
        this.iconRes = iconRes;
        this.id = id;
        this.action = action;
        // A negative id is replaced by the Action's mapped id when an action is given. For
        // example, -1 with Action.search becomes R.id.action_search, while Action.scan still
        // yields -1.
        if (this.id < 0) {
            if (action != null) {
                this.id = action.getId();
            }
        }
        this.text = text;
        this.listener = listener;
    }
}
