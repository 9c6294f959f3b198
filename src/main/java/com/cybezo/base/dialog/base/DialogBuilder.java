/*
 * Holds the settings of one BaseDialog and shows it. The Builder collects values along with flags
 * that mark which were set, and build() fills the rest from the default methods. show() puts this
 * object into the fragment arguments, whose serializable fields the dialog reads in onCreate,
 * while the transient content holder and listeners reach the dialog through setters. Static
 * helpers look up a BaseDialog by fragment tag to dismiss it or to test whether it is shown.
 */
package com.cybezo.base.dialog.base;

import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.growingio.android.sdk.agent.VdsAgent;

import java.io.Serializable;

public class DialogBuilder implements Serializable {
    public String title;
    public String subTitle;
    public String cancelText;
    public boolean cancelEnable;
    public int cancelTextColor;
    public String okText;
    public boolean okEnable;
    public int okTextColor;
    public boolean cancelOnTouchOutside;
    public boolean cancelAble;
    public ALERT_TYPE type;
    /**
     * These transient fields are left out of serialization. show() hands them to the dialog
     * directly, and bindBuilder reads contentHolder from the builder instance it is given.
     */
    public transient IDialogContentHolder contentHolder;
    public transient DialogInterface.OnClickListener actionButtonClick;
    public transient DialogInterface.OnDismissListener dismissListener;
    public transient DialogInterface.OnCancelListener cancelListener;

    DialogBuilder(String title, String subTitle, String cancelText, boolean cancelEnable, int cancelTextColor, String okText, boolean okEnable, int okTextColor, ALERT_TYPE type, boolean cancelOnTouchOutside, boolean cancelAble, IDialogContentHolder contentHolder, DialogInterface.OnClickListener actionButtonClick, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        this.title = title;
        this.subTitle = subTitle;
        this.cancelText = cancelText;
        this.cancelEnable = cancelEnable;
        this.cancelTextColor = cancelTextColor;
        this.okText = okText;
        this.okEnable = okEnable;
        this.okTextColor = okTextColor;
        this.type = type;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.cancelAble = cancelAble;
        this.contentHolder = contentHolder;
        this.actionButtonClick = actionButtonClick;
        this.dismissListener = dismissListener;
        this.cancelListener = cancelListener;
    }

    /**
     * No-op when the tag is unknown or belongs to a fragment that is not a BaseDialog.
     */
    public static void dismissDialog(FragmentManager manager, String tag) {
        BaseDialog find = find(manager, tag);
        if (find != null) {
            find.dismiss();
        }
    }

    /**
     * True only while the found dialog is added to its host; a missing fragment under the tag, or
     * one of another type, gives false.
     */
    public static boolean isDialogShown(FragmentManager manager, String tag) {
        BaseDialog fragment = find(manager, tag);
        if (fragment != null) {
            return fragment.isAdded();
        } else {
            return false;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static BaseDialog find(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // A fragment of any other type under the same tag gives null instead of a failed cast.
        if (fragment != null && fragment instanceof BaseDialog) {
            return (BaseDialog) fragment;
        }
        return null;
    }

    static boolean defaultCancelEnable() {
        return true;
    }

    /**
     * -1 tells bindButtons to keep the layout's text colour.
     */
    static int defaultCancelTextColor() {
        return -1;
    }

    static boolean defaultOkEnable() {
        return true;
    }

    static int defaultOkTextColor() {
        return -1;
    }

    static boolean defaultCancelOnTouchOutside() {
        return true;
    }

    static boolean defaultCancelAble() {
        return true;
    }

    /**
     * An existing dialog under the tag is reused only if it is not dismissed and its lifecycle is
     * at least STARTED. In that case only bindBuilder runs, so it gets the new content holder,
     * texts and buttons but keeps its earlier listeners, cancel settings and getBuilder() value.
     * Otherwise a new BaseDialog is shown, and it is returned even if showing it failed inside the
     * try block.
     */
    public BaseDialog show(FragmentManager manager, String tag) {
        BaseDialog dialog = new BaseDialog();
        BaseDialog oldDialog = find(manager, tag);
        if (oldDialog == null || oldDialog.isDismissed()
                || !oldDialog.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            show(manager, dialog, tag);
        } else {
            oldDialog.bindBuilder(this);
            dialog = oldDialog;
        }

        return dialog;
    }

    public <T extends BaseDialog> void show(FragmentManager manager, T dialog, String tag) {
        try {
            Bundle args = new Bundle();
            // The same key that BaseDialog.onCreate reads.
            args.putSerializable("build_params", this);
            dialog.setArguments(args);
            // show() commits a fragment transaction that runs later, so the setters below normally
            // take effect before the dialog's view is created. Exceptions, such as committing
            // after the host saved its state, are printed and swallowed.
            dialog.show(manager, tag);
            // Report the shown dialog to the GrowingIO analytics agent
            if (VdsAgent.isRightClass("com/cybezo/base/dialog/base/BaseDialog", "show",
                    "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                    "android/support/v4/app/DialogFragment")) {
                VdsAgent.showDialogFragment((DialogFragment) dialog, manager, tag);
            }
            dialog.setContentHolder(contentHolder);
            dialog.setActionButtonClick(actionButtonClick);
            dialog.setDismissListener(dismissListener);
            dialog.setCancelListener(cancelListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum ALERT_TYPE {
        ALERT, ERROR, WORRING, INFO
    }

    public static class Builder {
        private String title;
        private String subTitle;
        private String cancelText;
        private boolean cancelEnable;
        /**
         * Each has* flag records that a setter was called, so build() can tell an explicit false
         * or 0 from a value that was never set.
         */
        private boolean hasCancelEnable;
        private int cancelTextColor;
        private boolean hasCancelTextColor;
        private String okText;
        private boolean okEnable;
        private boolean hasOkEnable;
        private int okTextColor;
        private boolean hasOkTextColor;
        private boolean hasCancelOnTouchOutside;
        private ALERT_TYPE type;
        private boolean cancelOnTouchOutside;
        private boolean cancelAble;
        private boolean hasCancelAble;
        private IDialogContentHolder contentHolder;
        private DialogInterface.OnClickListener actionButtonClick;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        Builder() {
        }

        public Builder setActionButtonClick(DialogInterface.OnClickListener actionButtonClick) {
            this.actionButtonClick = actionButtonClick;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setType(ALERT_TYPE type) {
            this.type = type;
            return this;
        }

        public Builder setContentHolder(IDialogContentHolder contentHolder) {
            this.contentHolder = contentHolder;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOkEnable(boolean okEnable) {
            this.okEnable = okEnable;
            hasOkEnable = true;
            return this;
        }

        public DialogBuilder build() {
            // Unset options take the defaults. For example, without setOkEnable, hasOkEnable is
            // false, so okEnable becomes true; an unset okTextColor becomes -1.
            return new DialogBuilder(title, subTitle, cancelText, hasCancelEnable ? cancelEnable : defaultCancelEnable(), hasCancelTextColor ? cancelTextColor : defaultCancelTextColor(), okText, hasOkEnable ? okEnable : defaultOkEnable(), hasOkTextColor ? okTextColor : defaultOkTextColor(), type, hasCancelOnTouchOutside ? cancelOnTouchOutside : defaultCancelOnTouchOutside(), hasCancelAble ? cancelAble : defaultCancelAble(), contentHolder, actionButtonClick, dismissListener, cancelListener);
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            hasCancelOnTouchOutside = true;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            hasCancelAble = true;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        @Override
        public String toString() {
            // Prints the raw fields, not what build() would resolve: an unset okEnable shows false
            // here, although the built dialog gets true.
            return "DialogBuilder.Builder(title=" + this.title + ", subTitle=" + this.subTitle + ", cancelText=" + this.cancelText + ", cancelEnable=" + this.cancelEnable + ", cancelTextColor=" + this.cancelTextColor + ", okText=" + this.okText + ", okEnable=" + this.okEnable + ", okTextColor=" + this.okTextColor + ", type=" + this.type + ", cancelOnTouchOutside=" + this.cancelOnTouchOutside + ", cancelAble=" + this.cancelAble + ", contentHolder=" + this.contentHolder + ", actionButtonClick=" + this.actionButtonClick + ", dismissListener=" + this.dismissListener + ", cancelListener=" + this.cancelListener + ")";
        }
    }


}
