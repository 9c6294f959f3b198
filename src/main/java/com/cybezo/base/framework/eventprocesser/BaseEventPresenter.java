/*
 * Presenter base whose helpers go through the BasePageInterface given at construction. Strings and
 * context come from it, errors go to its handleException, and dialogs are shown or dismissed by
 * runnables posted with its runOnUiThread. Each dialog is keyed by a tag, so showMessage with the
 * same tag dismisses a dialog opened by showLoading or showResult.
 */
package com.cybezo.base.framework.eventprocesser;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.mvp.Presenter;

public abstract class BaseEventPresenter extends Presenter {
    public final BasePageInterface pageInterface;

    public BaseEventPresenter(@NonNull BasePageInterface pageInterface) {
        this.pageInterface = pageInterface;
    }

    public Context getContext2() {
        return pageInterface.getContext();
    }

    public String getString2(@StringRes int id) {
        return pageInterface.getBaseActivity().getString(id);
    }

    public String getFormattedString(@StringRes int id, Object... objects) {
        return pageInterface.getBaseActivity().getString(id, objects);
    }

    public void runWhenStarted(Runnable runnable) {
        getPage().runWhenState(runnable, Lifecycle.State.STARTED);
    }

    public void showMessage(String tag) {
        // Going by the code, this dismisses the LoadingBuilder dialog under tag on the UI thread
        // and shows nothing.
        getPage().runOnUiThread(() -> LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), tag));
    }

    public void showLoading(String noticeMessage, String tag) {
        getPage().runOnUiThread(new BaseEventPresenter$1(this, noticeMessage, tag));
    }

    public void showError(Throwable e) {
        pageInterface.handleException(e);
    }

    /**
     * Same as showResultWithListener, passing null as the dismiss listener.
     */
    public void showResult(final boolean success, final String message, String tag) {
        showResultWithListener(success, message, tag, null);
    }

    public void showResultWithListener(final boolean success, final String message, String tag, DialogInterface.OnDismissListener listener) {
        getPage().runOnUiThread(new BaseEventPresenter$3(this, success, message, listener, tag));
    }

    public BasePageInterface getPage() {
        return pageInterface;
    }
}
