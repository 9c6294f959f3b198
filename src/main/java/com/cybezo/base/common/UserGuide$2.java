/*
 * Dismissal callback for showCommonUseGuide that clears UserGuide.currentDialog so another guide
 * may show.
 */
package com.cybezo.base.common;

import com.cybezo.widget.tips.EasyDialog;

final class UserGuide$2 implements EasyDialog.OnEasyDialogDismissed {
    UserGuide$2() {
    }

    @Override
    public void onDismissed() {
        UserGuide.currentDialog = null;
    }
}
