/*
 * Shows and updates one loading, success or fail dialog fragment addressed by a fragment tag.
 * LoadingBuilderBuilder assembles a LoadingBuilder, filling unset type and cancel flags with
 * defaults. show then either reapplies the builder to a LoadingDialog already added under the tag
 * or creates a new one carrying the builder as a serialized argument. LoadingDialog renders it in
 * applyBuilder: a spinner for loading, an icon for success or fail, optional text, and an
 * auto-dismiss timer when duration is positive. Static dismiss and isShown find the dialog by the
 * same tag.
 */
package com.cybezo.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.ext.AppDebug;

import java.io.Serializable;

/**
 * Serializable so it can travel in the fragment's argument Bundle and come back when the fragment
 * is restored.
 */
public class LoadingBuilder implements Serializable {
    private static final String TAG = LoadingBuilder.class.getSimpleName();
    Type type;
    String content;
    /**
     * Default tag used by the tag-less overloads, so show, dismiss and isShown address the same
     * dialog.
     */
    public static final String LOADING_TYPE = "_loading_dialog";
    boolean cancelable;
    boolean canceledOnTouchOutside;
    /**
     * Milliseconds before auto-dismiss; zero or less keeps a loading dialog open until dismissed.
     */
    long duration;
    //传递的参数，但是不需要序列化存储
    //监听类-
    final transient DialogInterface.OnDismissListener dismissListener;
    /**
     * Transient, so a builder read back from saved state has both listeners null; show hands them
     * to the fragment directly instead.
     */
    final transient DialogInterface.OnCancelListener cancelListener;

    /**
     * Defaults used by build only when the matching setter was never called.
     */
    static boolean defaultCancelable() {
        return false;
    }

    static Type defaultType() {
        return Type.loading;
    }

    static boolean defaultCanceledOnTouchOutside() {
        return false;
    }

    /**
     * Package-private; callers go through builder().
     */
    LoadingBuilder(Type type, String content, boolean cancelable, boolean canceledOnTouchOutside, long duration, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        this.type = type;
        this.content = content;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.duration = duration;
        this.dismissListener = dismissListener;
        this.cancelListener = cancelListener;
    }

    public static LoadingBuilderBuilder builder() {
        return new LoadingBuilderBuilder();
    }

    public static void dismiss(FragmentManager fragmentManager) {
        dismiss(fragmentManager, LOADING_TYPE);
    }

    /**
     * Acts only when the tag holds a LoadingDialog, and dismisses allowing state loss so it works
     * after state has been saved.
     */
    public static void dismiss(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof LoadingDialog) {
            ((LoadingDialog) fragment).dismissAllowingStateLoss();
        }
    }

    public static boolean isShown(FragmentManager fragmentManager) {
        return isShown(fragmentManager, LOADING_TYPE);
    }

    /**
     * False when nothing is under the tag, it is another fragment type, or it is not yet added.
     */
    public static boolean isShown(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof LoadingDialog) {
            if (fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, LOADING_TYPE);
    }

    public void show(FragmentManager fragmentManager, String tag) {
        // Success and fail dialogs with a non-positive duration get 1000 ms, written into this
        // builder; e.g. Type.fail with duration 0 is dismissed after one second.
        if (type != LoadingBuilder.Type.loading) {
            if (duration <= 0) {
                duration = 1000;
            }
        }
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            LoadingDialog dialogFragment;
            if (fragment instanceof LoadingDialog) {
                // Reuse needs a live dialog because applyBuilder works on its views; the existing
                // dialog then changes state in place and gets the new listeners instead of a
                // second dialog appearing.
                if (fragment.isAdded() && ((LoadingDialog) fragment).getDialog() != null) {
                    dialogFragment = (LoadingDialog) fragment;
                    dialogFragment.applyBuilder(this);
                    dialogFragment.setDismissListener(dismissListener);
                    dialogFragment.setCancelListener(cancelListener);
                    return;
                }
            }
            // The builder goes through the argument Bundle so a recreated fragment can render it
            // again.
            dialogFragment = new LoadingDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("build_params", this);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragmentManager, tag);
            // Listeners are set after the commit but before executePendingTransactions runs it, so
            // the fragment has them when it is created.
            dialogFragment.setDismissListener(dismissListener);
            dialogFragment.setCancelListener(cancelListener);
            // Runs the commit now so an immediate isShown or show with the same tag finds this
            // fragment.
            fragmentManager.executePendingTransactions();
        } catch (final Exception e) {
            AppDebug.logError(TAG, "dialog显示时出现异常", e);
        }
    }

    public static enum Type {
        loading, success, fail
    }

    /**
     * The Set flags let build tell an unset value from an explicit false; content, duration and
     * listeners stay null or 0 when unset.
     */
    public static class LoadingBuilderBuilder {
        private boolean typeSet;
        private Type type;
        private String content;
        private boolean cancelableSet;
        private boolean cancelable;
        private boolean canceledOnTouchOutsideSet;
        private boolean canceledOnTouchOutside;
        private long duration;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        LoadingBuilderBuilder() {
        }

        public LoadingBuilderBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public LoadingBuilderBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public LoadingBuilderBuilder setType(Type type) {
            this.type = type;
            this.typeSet = true;
            return this;
        }

        public LoadingBuilderBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public LoadingBuilderBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.cancelableSet = true;
            return this;
        }

        /**
         * e.g. builder().setContent("x").build() yields type loading, cancelable false,
         * canceledOnTouchOutside false and duration 0.
         */
        public LoadingBuilder build() {
            Type localType = this.type;
            if (!this.typeSet) {
                localType = LoadingBuilder.defaultType();
            }
            boolean localCancelable = this.cancelable;
            if (!this.cancelableSet) {
                localCancelable = LoadingBuilder.defaultCancelable();
            }
            boolean localCanceledOnTouchOutside = this.canceledOnTouchOutside;
            if (!this.canceledOnTouchOutsideSet) {
                localCanceledOnTouchOutside = LoadingBuilder.defaultCanceledOnTouchOutside();
            }
            return new LoadingBuilder(localType, this.content, localCancelable, localCanceledOnTouchOutside, this.duration, this.dismissListener, this.cancelListener);
        }

        public LoadingBuilderBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            this.canceledOnTouchOutsideSet = true;
            return this;
        }

        @Override
        public String toString() {
            return "LoadingBuilder.LoadingBuilderBuilder(type=" + this.type + ", content=" + this.content + ", cancelAble=" + this.cancelable + ", canceledOnTouchOutside=" + this.canceledOnTouchOutside + ", duration=" + this.duration + ", dismissListener=" + this.dismissListener + ", cancelListener=" + this.cancelListener + ")";
        }
    }

    /**
     * The fragment that renders a LoadingBuilder; the builder comes from its arguments and may be
     * reapplied while shown.
     */
    public static class LoadingDialog extends DialogFragment {
        /**
         * Created with the constructing thread's Looper and used only to post and remove the
         * auto-dismiss task.
         */
        private Handler handler = new Handler();
        private ImageView iconView;
        private TextView contentView;
        private ProgressBar progressBar;

        /**
         * Restored from the arguments in onCreate and first rendered in onCreateView.
         */
        private LoadingBuilder builder;

        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        /**
         * Can be called repeatedly on a shown dialog to switch state; it returns early without a
         * dialog and needs the views found in onCreateView.
         */
        public void applyBuilder(LoadingBuilder stateBuilder) {
            Dialog dialog = getDialog();
            if (dialog == null) {
                return;
            }
            dialog.setCanceledOnTouchOutside(stateBuilder.cancelable);
            dialog.setCanceledOnTouchOutside(stateBuilder.canceledOnTouchOutside);
            // The fragment's cancelable flag governs whether back press cancels the dialog.
            this.setCancelable(stateBuilder.cancelable);
            boolean showProgress = false;
            // The success icon is the default; fail swaps it, and loading hides the icon and shows
            // the progress bar.
            int resId = R.drawable.vector_loading_success;
            switch (stateBuilder.type) {
                case loading:
                    showProgress = true;
                    break;
                case fail:
                    resId = R.drawable.vector_loading_fail;
                    break;
                case success:
                    break;
            }
            progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            if (!showProgress) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(resId);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // Null or empty content hides the text view.
            if (TextUtils.isEmpty(stateBuilder.content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(stateBuilder.content);
            }
            // Any pending hide is cancelled first so each applied state starts its own timer;
            // switching from success to loading with duration 0 keeps the dialog open.
            if (hideTask != null) {
                handler.removeCallbacks(hideTask);
                hideTask = null;
            }
            if (stateBuilder.duration > 0) {
                hideTask = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before dismissing so a later applyBuilder has nothing stale to
                        // remove.
                        hideTask = null;
                        dismiss();
                    }
                };
                handler.postDelayed(hideTask, stateBuilder.duration);
            }
        }

        /**
         * Pending auto-dismiss task, or null when none is scheduled.
         */
        Runnable hideTask;

        @Override
        public void dismiss() {
            // Routed to dismissAllowingStateLoss so the delayed task can dismiss even after state
            // has been saved; failures are only logged.
            try {
                dismissAllowingStateLoss();
            } catch (final Exception e) {
                AppDebug.logError(TAG, "dismiss-exception", e);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (cancelListener != null) {
                // The caller's cancel listener runs after the fragment's own cancel handling.
                cancelListener.onCancel(dialog);
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The style is set in onCreate because it must be in place before the dialog is
            // created.
            setStyle(STYLE_NORMAL, R.style.Theme_Dialog);
            Bundle bundle = getArguments();
            if (bundle != null) {
                builder = (LoadingBuilder) bundle.getSerializable("build_params");
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Relies on the dialog already existing when the content view is created; the title
            // feature must be removed before the content is set.
            Dialog dialog = getDialog();
            //去掉dialog的标题，需要在setContentView()之前
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //去掉dialog的背景
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the inflated layout visible.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            View view = inflater.inflate(R.layout.loading_dialog_layout, container, false);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            iconView = (ImageView) view.findViewById(R.id.icon);
            contentView = (TextView) view.findViewById(R.id.content);

            // First render of the restored builder, now that the progress, icon and content views
            // are found.
            applyBuilder(builder);
            return view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The caller's dismiss listener runs after the fragment's own dismiss handling.
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    }
}
