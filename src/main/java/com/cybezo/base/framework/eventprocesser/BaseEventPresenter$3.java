/*
 * Runnable that shows a result dialog: success picks the success type and false picks fail, with
 * the message as content and the listener called on dismiss. showResultWithListener posts it to
 * the UI thread.
 */
package com.cybezo.base.framework.eventprocesser;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.cybezo.base.dialog.LoadingBuilder;
import com.growingio.android.sdk.agent.VdsAgent;

class BaseEventPresenter$3 implements Runnable {
        final BaseEventPresenter presenter;
        final DialogInterface.OnDismissListener listener;
        final String message;
        final String tag;
        final boolean success;

        BaseEventPresenter$3(BaseEventPresenter presenter, boolean success, String message, DialogInterface.OnDismissListener listener, String tag) {
            this.presenter = presenter;
            this.success = success;
            this.message = message;
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void run() {
            LoadingBuilder builder = LoadingBuilder.builder()
                    .setType(this.success ? LoadingBuilder.Type.success : LoadingBuilder.Type.fail)
                    .setContent(this.message)
                    .setDismissListener(this.listener)
                    .build();
            // The page and its FragmentManager are read when the runnable runs, not when it is
            // posted.
            FragmentManager fragmentManager = this.presenter.getPage().getSupportFragmentManager();
            String str = this.tag;
            builder.show(fragmentManager, str);
            // This is the same VdsAgent step as for the loading dialog. When isRightClass returns
            // true for LoadingBuilder.show against DialogFragment, the built dialog, manager and
            // tag are also passed to showDialogFragment.
            if (VdsAgent.isRightClass("com/cybezo/base/dialog/LoadingBuilder", "show",
                    "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                    "android/support/v4/app/DialogFragment")) {
                VdsAgent.showDialogFragment((DialogFragment) (Object) builder, fragmentManager, str);
            }
        }
    }
