/*
 * Dismissal callback for showInviteCollabGuide that clears UserGuide.currentDialog so another
 * guide may show.
 */
package com.cybezo.base.common;

import com.cybezo.widget.tips.EasyDialog;

final class UserGuide$3 implements EasyDialog.OnEasyDialogDismissed {
    UserGuide$3() {
    }

    @Override
    public void onDismissed() {
        UserGuide.currentDialog = null;
    }
}
