/*
 * A runnable that ends a failed copy or move step: a network exception goes to the activity's
 * handler, and the loading dialog is dismissed whatever the exception is.
 */
package com.cybezo.file.copymove;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.net.NetworkException;

class CopyMoveActivityClosure10 implements Runnable {
    final CopyMoveActivity activity;
    final Exception exception;

    CopyMoveActivityClosure10(CopyMoveActivity activity, Exception exception) {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public void run() {
        // Any other exception type is not reported here.
        if (this.exception instanceof NetworkException) {
            this.activity.handleNetworkException((NetworkException) this.exception);
        }
        LoadingBuilder.dismiss(this.activity.getSupportFragmentManager());
    }
}
