/*
 * Shows one-time tooltip guides anchored to a view, one dialog at a time. Each public show method
 * checks its own flag in the app_config storage and the shared currentDialog, then passes through
 * showGuide and showGuideWhenAttached to showGuideDialog. showGuideDialog builds the EasyDialog
 * and stores it in currentDialog, and the dismissal callbacks in UserGuide$1 to $5 reset that
 * field to null. If the anchor has no size yet, building waits for the next global layout through
 * UserGuide$6. Each flag is written right after the request, so a guide counts as shown even while
 * its dialog is deferred.
 */
package com.cybezo.base.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;
import com.cybezo.widget.tips.EasyDialog;

public class UserGuide {

    /**
     * Non-null from the time a guide dialog is built until it is dismissed; while set, it blocks
     * any other guide from being requested.
     */
    static EasyDialog currentDialog;

    public static void showGotoGuide(Context context, View anchor) {
        if (anchor == null) {
            return;
        }
        Context activity = context;
        if (activity == null) {
            return;
        }

        Storage sp = StorageProvider.get("app_config");
        // Once this flag reads true, the guide is not shown again for this storage.
        if (sp.getBoolean("guide_goto")) {
            return;
        }
        // currentDialog is set only when the dialog is actually built, so a guide still waiting
        // for layout is not seen by this check.
        if (currentDialog != null) {
            return;
        }

        // Colors come from resources through ContextCompat; the gravity value 1 reaches
        // EasyDialog.setGravity unchanged.
        showGuide(activity, new UserGuide$1(), context.getString(R.string.goto_quickly), anchor,
                ContextCompat.getColor(activity, R.color.white), ContextCompat.getColor(activity, R.color.black),
                1);
        sp.putBoolean("guide_goto", true);

    }

    /**
     * Passes no click listener to the dialog.
     */
    private static void showGuide(Context activity, EasyDialog.OnEasyDialogDismissed dismissed, String content, View anchor, int bgColor, int textColor, int gravity) {
        showGuideWhenAttached(activity, dismissed, content, anchor, bgColor, textColor, gravity, null);
    }

    public static void showCommonUseGuide(Context context, View view) {
        if (view == null) {
            return;
        }
        Context activity = context;
        if (activity == null) {
            return;
        }
        Storage sp = StorageProvider.get("app_config");
        if (sp.getBoolean("guide_common_use")) {
            return;
        }
        if (currentDialog != null) {
            return;
        }

        showGuide(activity, new UserGuide$2(), context.getString(R.string.add_to_common_use), view,
                ContextCompat.getColor(activity, R.color.white), ContextCompat.getColor(activity, R.color.black),
                1);
        sp.putBoolean("guide_common_use", true);
    }

    private static void showGuideWhenAttached(Context context, final EasyDialog.OnEasyDialogDismissed dismissed, final String content, final View anchor, final int bgColor, final int textColor, final int gravity, final View.OnClickListener clickListener) {
        // A null anchor skips the size check and goes straight to building the dialog.
        if (anchor != null && (anchor.getWidth() <= 0 || anchor.getHeight() <= 0)) {
            AppDebug.debug(UserGuide.class.getSimpleName(), "进入attached listener");
            //如果width/height <=0 则监听layout变化 监听完成后删除Listener
            (anchor.getViewTreeObserver()).addOnGlobalLayoutListener(new UserGuide$6(anchor, context, dismissed, content, bgColor, textColor, gravity, clickListener));
        } else {
            showGuideDialog(context, dismissed, content, anchor, bgColor, textColor, gravity, clickListener);
        }
    }


    public static void showInviteCollabGuide(Context context, View anchor) {
        Context activity = context;

        Storage sp = StorageProvider.get("app_config");
        // Follows the same flag-then-dialog sequence as showGotoGuide, under the invite_collab
        // key.
        if (sp.getBoolean("invite_collab")) {
            return;
        }
        if (currentDialog != null) {
            return;
        }

        showGuide(activity, new UserGuide$3(), context.getString(R.string.invite_collabermember), anchor,
                ContextCompat.getColor(activity, R.color.white), ContextCompat.getColor(activity, R.color.black),
                1);
        sp.putBoolean("invite_collab", true);

    }

    static void showGuideDialog(Context context, EasyDialog.OnEasyDialogDismissed dismissed, String content, View anchor, int bgColor, int textColor, int gravity, View.OnClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; EasyDialog receives the view through setLayout.
        View tips = inflater.inflate(R.layout.simple_tips, null);
        TextView textView = (TextView) tips.findViewById(R.id.tips_text);
        textView.setTextColor(textColor);
        textView.setText(content);
        // The field is assigned before show(), so the guard in the public methods sees the dialog
        // as soon as it exists.
        currentDialog = new EasyDialog(context)
                .setLayout(tips)
                .setBackgroundColor(bgColor)
                .setGravity(gravity)
                .setAnchor(anchor)
                .setShowAnimation(200, 0.2f, 1.0f)
                .setDismissAnimation(200, 1.0f, 0.0f)
                .setCancelOnTouchOutside(true)
                .setMatchParentWidth(false)
                .setMargins(SystemHelper.dipToPx(context, 8.0f), SystemHelper.dipToPx(context, 8.0f))
                .setOutsideColor(ContextCompat.getColor(context, R.color.outside_color_trans))
                .setOnClickListener(clickListener);
        // The dismissal listener is set outside the builder chain; each callback passed in resets
        // currentDialog when the dialog is dismissed.
        currentDialog.setOnDismissedListener(dismissed);
        currentDialog.show();
    }

    public static void showMsgFilterGuide(Context context, View anchor) {
        Context activity = context;

        Storage sp = StorageProvider.get("app_config");
        if (sp.getBoolean("msg_filter")) {
            return;
        }
        if (currentDialog != null) {
            return;
        }

        showGuide(activity, new UserGuide$4(), context.getString(R.string.filter_msg_type), anchor,
                ContextCompat.getColor(activity, R.color.white), ContextCompat.getColor(activity, R.color.black),
                1);
        // Written whether the dialog is already on screen or still waiting for layout.
        sp.putBoolean("msg_filter", true);

    }


    /**
     * Follows the same sequence under the invite_colleague key, with UserGuide$5 as the dismissal
     * callback.
     */
    public static void showInviteColleagueGuide(Context context, View anchor) {
        Context activity = context;
        Storage sp = StorageProvider.get("app_config");
        if (sp.getBoolean("invite_colleague")) {
            return;
        }
        if (currentDialog != null) {
            return;
        }

        showGuide(activity, new UserGuide$5(), context.getString(R.string.invite_member), anchor,
                ContextCompat.getColor(activity, R.color.white), ContextCompat.getColor(activity, R.color.black),
                1);
        sp.putBoolean("invite_colleague", true);

    }
}
