/*
 * Dismissal callback for showInviteColleagueGuide that clears UserGuide.currentDialog so another
 * guide may show.
 */
package com.cybezo.base.common;

import com.cybezo.widget.tips.EasyDialog;

final class UserGuide$5 implements EasyDialog.OnEasyDialogDismissed {
    UserGuide$5() {
    }

    @Override
    public void onDismissed() {
        UserGuide.currentDialog = null;
    }
}
