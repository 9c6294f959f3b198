/*
 * Chosen by handleException for not-found and access-denied errors: it hides any progress bar,
 * shows the matching message in the print dialog with no button listener, and logs a failed print
 * transfer.
 */
package com.cybezo.file.preview.processor;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.file.R;

class AccessDeniedRunnable implements Runnable {
    final PrinterEventPresenter presenter;

    AccessDeniedRunnable(PrinterEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.progressHolder != null)
            presenter.progressHolder.setProgressVisible(false);
        presenter.showMessageDialog(R.string.error_has_deleted_or_permission_denied, null);
        AnalysisManager.trackEvent(presenter.getContext2(), EventType.Print_transfer_fail);
    }
}
