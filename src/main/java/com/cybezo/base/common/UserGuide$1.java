/*
 * Dismissal callback for showGotoGuide that clears UserGuide.currentDialog so another guide may
 * show.
 */
package com.cybezo.base.common;

import com.cybezo.widget.tips.EasyDialog;

final class UserGuide$1 implements EasyDialog.OnEasyDialogDismissed {
    UserGuide$1() {
    }

    @Override
    public void onDismissed() {
        UserGuide.currentDialog = null;
    }
}
