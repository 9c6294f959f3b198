/*
 * Shows text messages, optionally with an icon, through one shared Toast that uses a custom
 * layout. Each public show method posts to a static Handler, so initHandler must run first; the
 * Handler is tied to the looper of the thread that calls initHandler, and toasts show on that
 * thread. showToastNow builds the Toast on first use, swaps in the custom view, and tags the view
 * with a ContentHolder so later messages only rewrite its content. A new message replaces the text
 * and icon in that same view.
 */
package com.cybezo.base.dialog.toast;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cybezo.base.R;
import com.cybezo.ext.utils.SystemHelper;
import com.growingio.android.sdk.agent.VdsAgent;

public class MessageToast {

    private static Toast toast;
    private static Handler handler;

    public static View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mb__messagebar, null);
    }

    public static void initHandler() {
        // The no-argument Handler uses the calling thread's looper, so this must be called on a
        // thread that has one.
        handler = new Handler();
    }

    public static void showToastRes(Context context, @StringRes int resource) {
        // -1 means no icon, because ContentHolder shows an icon only for positive ids.
        postToast(context, context.getString(resource), -1);
    }

    public static void showToastText(Context context, CharSequence content) {
        postToast(context, content, -1);
    }

    public static void postToast(final Context context, final CharSequence content, final int iconRes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastNow(context, content, iconRes);
            }
        });
    }

    public static void showTypedToast(Context context, String content, ToastType type) {
        // info shows plain text and error adds the prompt icon; any other type shows nothing.
        if (type == ToastType.info) {
            showToastText(context, content);
        } else if (type == ToastType.error) {
            postToast(context, content, R.drawable.vector_toast_prompt);
        }
    }

    static void showToastNow(Context context, CharSequence content, int iconRes) {
        // Empty or null content shows nothing and leaves the shared toast untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (toast == null) {
            // The application context keeps the static Toast from holding the caller's context.
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        ContentHolder layout = null;
        // The default view from makeText has no ContentHolder tag, so the first call replaces it
        // with the custom layout.
        if (toast.getView() != null && toast.getView().getTag() != null && toast.getView().getTag() instanceof ContentHolder) {
            layout = (ContentHolder) toast.getView().getTag();
        } else {
            View view = inflateView(context.getApplicationContext());
            toast.setView(view);
            layout = new ContentHolder(view);
            view.setTag(layout);
        }
        layout.setContent(content, iconRes);
        toast.setGravity(Gravity.BOTTOM, 0, SystemHelper.dipToPx(context, 60.0F));
        // Messages over 40 characters get the long duration; exactly 40 stays short.
        toast.setDuration((content.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
        toast.show();
        // GrowingIO toast tracking
        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast(toast);
        }
    }

}
