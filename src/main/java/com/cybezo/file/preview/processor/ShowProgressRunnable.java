/*
 * Builds the print dialog: non-cancelable, with a cancel button, the title from resId and a new
 * ProgressHolder that becomes the presenter's shared holder.
 */
package com.cybezo.file.preview.processor;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.cybezo.base.dialog.ProgressHolder;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.file.R;

class ShowProgressRunnable implements Runnable {
    final PrinterEventPresenter presenter;
    final int resId;
    final DialogInterface.OnClickListener listener;

    ShowProgressRunnable(PrinterEventPresenter presenter, int resId, DialogInterface.OnClickListener listener) {
        this.presenter = presenter;
        this.resId = resId;
        this.listener = listener;
    }

    @Override
    public void run() {
        Resources resources = presenter.getContext2().getResources();
        // Assigning progressHolder inside the builder chain replaces any earlier holder, so later
        // progress updates target this dialog.
        DialogBuilder builder = DialogBuilder.builder().setCancelText(presenter.getString2(R.string.cancel)).setTitle(resources.getString(resId)).setCancelAble(false).setCancelOnTouchOutside(false).setContentHolder(presenter.progressHolder = new ProgressHolder(presenter.getContext2())).build();
        presenter.progressHolder.setProgressVisible(false);
        // A still-open dialog is rebound to the new builder instead of stacking a second dialog
        // under the same tag.
        if (presenter.dialog != null && !presenter.dialog.isDismissed()) {
            presenter.dialog.bindBuilder(builder);
        } else {
            presenter.dialog = builder.show(presenter.getPage().getSupportFragmentManager(), "print_dialog");
        }
        presenter.dialog.setActionButtonClick(listener);
    }
}
