/*
 * The confirm action of the email dialog shown by AIURLSpan. It closes the dialog and opens a
 * plain-text ACTION_SEND intent with the span's url as the only EXTRA_EMAIL recipient. When
 * Utils.isIntentAvailable reports nothing that can handle the intent, it shows a short toast
 * instead and passes it to the VdsAgent hook.
 */
package com.cyvelix.utils;

import android.content.Intent;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.cyvelix.view.ChatDialog;
import com.cyvelix.view.ChatDialog$onClickListener;

class AIURLSpan$1 implements ChatDialog$onClickListener {

    final AIURLSpan span;

    AIURLSpan$1(AIURLSpan aiurlSpan) {
        this.span = aiurlSpan;
    }

    @Override
    public void onClick(ChatDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.span.url});
        intent.setType("text/plain");
        if (Utils.isIntentAvailable(this.span.context, intent)) {
            this.span.context.startActivity(intent);
        } else {
            Toast toast = Toast.makeText(this.span.context, "未找到可用程序", 0);
            toast.show();
            if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast(toast);
            }
        }
    }
}
