/*
 * Reports a copy-move failure on the activity: a permission-denied network error shows a tip and
 * marks moving as unavailable, other network errors go to the activity's handler, and the loading
 * dialog closes afterwards.
 */
package com.cybezo.file.copymove;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.file.R;
import com.cybezo.net.NetworkException;

class CopyMoveActivityClosure9 implements Runnable {
    final CopyMoveActivity activity;
    final Exception exception;

    CopyMoveActivityClosure9(CopyMoveActivity activity, Exception exception) {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (this.exception instanceof NetworkException) {
            NetworkException networkException = (NetworkException) this.exception;
            if (networkException.getExceptionType() == NetworkException.NetExcep.action_permission_denied) {
                this.activity.showExceptionTips(this.activity.getString(R.string.exception_cannot_move_permission_denied));
                this.activity.canMove.setData(Boolean.valueOf(false));
            } else {
                this.activity.handleNetworkException(networkException);
            }
        }
        // Runs for every exception, including non-network ones, so the loading indicator never
        // stays up after a failure.
        LoadingBuilder.dismiss(this.activity.getSupportFragmentManager());
    }
}
