/*
 * Fallback outcome of handleException for any error type it does not map, including a null or
 * unclassified exception: hides progress, shows the loading-fault message and logs a failed print
 * transfer.
 */
package com.cybezo.file.preview.processor;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.file.R;

class LoadFaultRunnable implements Runnable {
    final PrinterEventPresenter presenter;

    LoadFaultRunnable(PrinterEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.progressHolder != null)
            presenter.progressHolder.setProgressVisible(false);
        presenter.showMessageDialog(R.string.loading_printable_file_fault, null);
        AnalysisManager.trackEvent(presenter.getContext2(), EventType.Print_transfer_fail);
    }
}
