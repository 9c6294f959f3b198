/*
 * Runnable that shows a loading dialog with the given message under the given tag in the page's
 * support FragmentManager; showLoading posts it to the UI thread. After show,
 * VdsAgent.isRightClass is asked about LoadingBuilder.show against DialogFragment. When it returns
 * true, the same dialog, manager and tag are also passed to VdsAgent.showDialogFragment.
 */
package com.cybezo.base.framework.eventprocesser;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.cybezo.base.dialog.LoadingBuilder;
import com.growingio.android.sdk.agent.VdsAgent;

class BaseEventPresenter$1 implements Runnable {
        final BaseEventPresenter presenter;
        final String noticeMessage;
        final String tag;

        BaseEventPresenter$1(BaseEventPresenter presenter, String noticeMessage, String tag) {
            this.presenter = presenter;
            this.noticeMessage = noticeMessage;
            this.tag = tag;
        }

        @Override
        public void run() {
            LoadingBuilder builder = LoadingBuilder.builder().setContent(this.noticeMessage).build();
            FragmentManager fragmentManager = this.presenter.getPage().getSupportFragmentManager();
            String str = this.tag;
            builder.show(fragmentManager, str);
            if (VdsAgent.isRightClass("com/cybezo/base/dialog/LoadingBuilder", "show",
                    "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                    "android/support/v4/app/DialogFragment")) {
                VdsAgent.showDialogFragment((DialogFragment) (Object) builder, fragmentManager, str);
            }
        }
    }
