/*
 * Opens go-to-page option dialogs from a lazily created singleton. Each show call first checks
 * that the activity is present and not finishing, then dismisses any dialog it is tracking before
 * showing the new one under the "goto_page" tag. The caller's state listener is wrapped, so a
 * dismissal runs reset before the caller's own onDismiss. By then the tracked dialog is cleared
 * and ready is true again.
 */
package com.cybezo.file.space.anim;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.folderlist.foldergoto.GoToPageOptionDialog;
import com.cybezo.file.folderlist.foldergoto.GoToPageSelectOptionDialog;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keeps at most one go-to-page option dialog open at a time.
 */
public class DropdownMenuMaker {

    private static DropdownMenuMaker instance;

    protected boolean ready = true;
    private OptionDialog dialog;

    private DropdownMenuMaker() {

    }

    public static DropdownMenuMaker getInstance() {
        if (instance == null) {
            instance = new DropdownMenuMaker();
        }
        return instance;
    }

    private void showDialog(BaseActivity activity, OptionDialog dialog, String tag, OptionDialog.OnDialogStateChangeListener callback) {
        if (this.dialog != null && this.dialog.isShown()) {
            this.dialog.dismiss();
        }
        // The new dialog is stored before its listener is set and it is shown, so reset and
        // isActivityValid can reach it from then on.
        this.dialog = dialog;
        this.dialog.setOnDialogStateChangeListener(new OptionDialog.OnDialogStateChangeListener() {
            @Override
            public void onShow() {
                if (callback != null) {
                    callback.onShow();
                }
            }

            @Override
            public void onDismiss() {
                // reset runs first, so the caller's onDismiss sees no tracked dialog and ready
                // already true.
                reset();
                if (callback != null) {
                    callback.onDismiss();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        this.dialog.show(activity, tag);

    }

    /**
     * Returns false for a null or finishing activity, and in that case also dismisses any tracked
     * dialog that is still shown.
     */
    private boolean isActivityValid(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            return true;
        } else {
            if (dialog!=null&&dialog.isShown()) {
                dialog.dismiss();
            }
            return false;
        }
    }

    /**
     * Dismisses the tracked dialog only if it is still shown, drops the reference and marks the
     * maker ready; both checks guard against null, so it also works when nothing is tracked.
     */
    final void reset() {
        if (dialog != null && dialog.isShown()) {
            dialog.dismiss();
        }
        dialog = null;
        ready = true;
    }

    public void showGoToPage(BaseActivity activity, FragmentManager manager, View anchorView, ArrayList<Serializable> folders, OptionDialog.OnDialogStateChangeListener callback) {
        if (!isActivityValid(activity)) {
            return;
        }
        // The two show methods differ only in the dialog class and its last constructor flag
        // (false here, true below); both use the same tag.
        showDialog(activity, new GoToPageOptionDialog(activity, manager, anchorView, folders, false), "goto_page", callback);
    }

    public void showGoToPageSelect(BaseActivity activity, FragmentManager manager, View anchorView, ArrayList<Serializable> folders, OptionDialog.OnDialogStateChangeListener callback) {
        if (!isActivityValid(activity)) {
            return;
        }
        showDialog(activity, new GoToPageSelectOptionDialog(activity, manager, anchorView, folders, true), "goto_page", callback);
    }

    /**
     * Callback shape for a menu row click: the clicked view, an item index and its title.
     */
    public interface OnMenuItemClickedListener {
        void onMenuItemClicked(View view, int item, String title);
    }
}
