/*
 * Outcome of handleException for the not_support, media_not_support, repretation_need_long_times,
 * too_large and preview_not_supported types: hides the progress bar, shows the not-supported
 * message and logs a failed print transfer.
 */
package com.cybezo.file.preview.processor;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.file.R;

class NotSupportedRunnable implements Runnable {
    final PrinterEventPresenter presenter;

    NotSupportedRunnable(PrinterEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.progressHolder != null)
            presenter.progressHolder.setProgressVisible(false);
        presenter.showMessageDialog(R.string.printing_not_support, null);
        AnalysisManager.trackEvent(presenter.getContext2(), EventType.Print_transfer_fail);
    }
}
