/*
 * Global-layout listener that holds every argument of a guide dialog, so that the dialog can be
 * built once the anchor view has a size.
 */
package com.cybezo.base.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cybezo.widget.tips.EasyDialog;

final class UserGuide$6 implements ViewTreeObserver.OnGlobalLayoutListener {
    final View.OnClickListener clickListener;
    final int gravity;
    final int bgColor;
    final View anchor;
    final EasyDialog.OnEasyDialogDismissed dismissed;
    final Context context;
    final String content;
    final int textColor;

    /**
     * Captures, unchanged, the values showGuideWhenAttached received, for use in the deferred
     * call.
     */
    UserGuide$6(final View anchor, Context context, EasyDialog.OnEasyDialogDismissed dismissed, String content, int bgColor, int textColor, int gravity, View.OnClickListener clickListener) {
        this.anchor = anchor;
        this.context = context;
        this.dismissed = dismissed;
        this.content = content;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.gravity = gravity;
        this.clickListener = clickListener;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removing itself first makes the listener run once; if it stayed registered, every later
        // layout pass would open another dialog. removeOnGlobalLayoutListener exists only from API
        // 16, so older versions use the deprecated name.
        if (Build.VERSION.SDK_INT >= 16) {
            this.anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // The package-private showGuideDialog is reachable here because this class is in
        // UserGuide's package.
        UserGuide.showGuideDialog(this.context, this.dismissed, this.content, this.anchor, this.bgColor, this.textColor, this.gravity, this.clickListener);
    }
}
