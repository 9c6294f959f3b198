/*
 * Dismissal callback for showMsgFilterGuide that clears UserGuide.currentDialog so another guide
 * may show.
 */
package com.cybezo.base.common;

import com.cybezo.widget.tips.EasyDialog;

final class UserGuide$4 implements EasyDialog.OnEasyDialogDismissed {
    UserGuide$4() {
    }

    @Override
    public void onDismissed() {
        UserGuide.currentDialog = null;
    }
}
