/*
 * Click listener for the error dialog: it reports the click to VdsAgent, runs the caller's
 * callback if there is one, and only then dismisses the dialog.
 */
package com.cybezo;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CybezoExceptionHandler$2 implements DialogInterface.OnClickListener {
	final CybezoExceptionHandler handler;
	final Runnable runnable;

	CybezoExceptionHandler$2(final CybezoExceptionHandler handler, final Runnable runnable) {
		this.handler = handler;
		this.runnable = runnable;
	}

	@Override
	@Instrumented
	public void onClick(final DialogInterface dialog, final int which) {
        VdsAgent.onClick(this, dialog, which);
        // A null callback is allowed; the dialog is still dismissed.
        if (runnable != null) {
            runnable.run();
        }
        dialog.dismiss();
	}
}
