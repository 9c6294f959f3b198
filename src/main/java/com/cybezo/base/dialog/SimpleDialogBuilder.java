/*
 * Assembles the text, cancel flags and listeners for a simple message dialog, and shows them
 * through the nested SimpleDialog fragment. Builder collects the values and build() turns them
 * into a SimpleDialogBuilder. show() then either hands that object to a SimpleDialog already
 * registered under the tag, or creates a new one that carries the object serialized in its
 * arguments. The listeners are transient, so they never travel through the bundle; show() sets
 * them directly on the fragment instance. SimpleDialog redraws from the builder whenever it
 * changes, and dismisses itself when the fragment listed just before it stops being the one it was
 * created on top of.
 */
package com.cybezo.base.dialog;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.ext.AppDebug;

import java.io.Serializable;

public class SimpleDialogBuilder implements Serializable {
    final String title;
    final String content;
    final String subContent;
    final String cancelText;
    final String okText;
    boolean cancelOnTouchOutside;
    boolean cancelable;
    /**
     * Transient, so a SimpleDialog recreated from saved state has texts and flags but no listeners
     * until show() is called again.
     */
    final transient DialogInterface.OnClickListener onClickListener;
    final transient DialogInterface.OnDismissListener onDismissListener;
    final transient DialogInterface.OnCancelListener onCancelListener;

    SimpleDialogBuilder(String title, String content, String subContent, String cancelText, String okText, boolean cancelOnTouchOutside, boolean cancelAble, DialogInterface.OnClickListener onClickListener, DialogInterface.OnDismissListener onDismissListener, DialogInterface.OnCancelListener onCancelListener) {
        this.title = title;
        this.content = content;
        this.subContent = subContent;
        this.cancelText = cancelText;
        this.okText = okText;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.cancelable = cancelAble;
        this.onClickListener = onClickListener;
        this.onDismissListener = onDismissListener;
        this.onCancelListener = onCancelListener;
    }

    public static Builder builder() {
        return new Builder();
    }

    static boolean defaultCancelOnTouchOutside() {
        return true;
    }

    static boolean defaultCancelable() {
        return true;
    }

    /**
     * The cast assumes that any fragment under this tag is a SimpleDialog. If the tag is absent,
     * nothing happens.
     */
    public static void dismissDialog(FragmentManager fm, String tag) {
        SimpleDialog oldDialog = (SimpleDialog) fm.findFragmentByTag(tag);
        if (oldDialog != null)
            oldDialog.dismiss();
    }

    public DialogFragment show(FragmentManager fm, String tag) {
        final String TAG = SimpleDialog.class.getSimpleName();
        try {
           Fragment fragment = fm.findFragmentByTag(tag);
            SimpleDialog oldDialog;
            // Reuse path: the existing fragment is not shown again. Only its builder is swapped,
            // which redraws it at once if it is already started.
            if (fragment != null && fragment instanceof SimpleDialog) {
                oldDialog = (SimpleDialog) fragment;
                oldDialog.setBuilder(this);
            } else {
                oldDialog = new SimpleDialog();
                Bundle bundle = new Bundle();
                // The builder travels in the arguments so it survives fragment recreation.
                // onCreate reads it back under the same key.
                bundle.putSerializable(Builder.PARAMS_KEY, this);
                oldDialog.setArguments(bundle);
                oldDialog.show(fm, tag);
            }
            // Applied on both paths, and after setBuilder, so a reused dialog drops the previous
            // caller's listeners. This is the only way listeners reach the fragment.
            oldDialog.setOnClickListener(this.onClickListener);
            oldDialog.setOnDismissListener(this.onDismissListener);
            oldDialog.setOnCancelListener(this.onCancelListener);
            return oldDialog;
        } catch (Exception e) {
            // Any failure while finding, creating or showing the fragment is logged, and the
            // method returns null instead of throwing.
            AppDebug.logError(TAG, "dialog显示时出现异常", e);
        }
        return null;
    }

    public static class Builder {
        public static final String PARAMS_KEY = "build_params";
        private String title;
        private String content;
        private String subContent;
        private String cancelText;
        private String okText;
        private boolean cancelOnTouchOutside;
        //why?? 需要设置默认值的时候，用户设置了值，还没build,即不知道他是设置了还是没设置，如果没设置，就使用默认值
        private boolean hasCancelOnTouchOutside;
        private boolean cancelable;
        private boolean hasCancelable;
        private DialogInterface.OnClickListener onClickListener;//点击事件
        private DialogInterface.OnDismissListener onDismissListener;//消失事件监听
        private DialogInterface.OnCancelListener onCancelListener;//取消事件监听

        Builder() {
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSubContent(String subContent) {
            this.subContent = subContent;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            hasCancelOnTouchOutside = true;
            return this;
        }

        public Builder setCancelable(boolean cancelAble) {
            this.cancelable = cancelAble;
            hasCancelable = true;
            return this;
        }


        /**
         * Unset flags use the static defaults. For example, if setCancelable is never called,
         * cancelable is true; after setCancelable(false) it is false. Text fields left unset stay
         * null, and updateViews treats null as empty.
         */
        public SimpleDialogBuilder build() {
            return new SimpleDialogBuilder(title, content, subContent, cancelText, okText, hasCancelOnTouchOutside ? cancelOnTouchOutside : defaultCancelOnTouchOutside(), hasCancelable ? cancelable : defaultCancelable(), onClickListener, onDismissListener, onCancelListener);
        }

        @Override
        public String toString() {
            return "SimpleDialogBuilder.Builder(title=" + this.title + ", " +
                    "content=" + this.content + ", " +
                    "subContent=" + this.subContent + ", " +
                    "cancelText=" + this.cancelText + ", " +
                    "okText=" + this.okText + ", " +
                    "cancelOnTouchOutside=" + this.cancelOnTouchOutside + ", " +
                    "cancelAble=" + this.cancelable + ", " +
                    "actionButtonClick=" + this.onClickListener + ", " +
                    "dismissListener=" + this.onDismissListener + ", " +
                    "cancelListener=" + this.onCancelListener + ")";
        }
    }

    public static class SimpleDialog extends DialogFragment {
        private TextView titleView;
        private TextView subContentView;
        private TextView cancelView;
        private TextView okView;
        private SimpleDialogBuilder builder;
        private DialogInterface.OnClickListener clickListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Tag of the fragment listed just before this dialog when onCreate ran. It stays null if
         * the dialog was first in the list.
         */
        String parentTag;

        /**
         * On any fragment resume, this compares the tag of the fragment now just before the dialog
         * with parentTag and dismisses on a mismatch. For example, a dialog created above a
         * fragment tagged "list" closes if a resume finds a fragment tagged "detail" in that slot.
         * Dialogs whose parentTag is empty never auto-dismiss.
         */
        private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (TextUtils.isEmpty(parentTag)) {
                    return;
                }
                if (getFragmentManager() != null) {
                    int position = getFragmentManager().getFragments().indexOf(SimpleDialog.this);
                    if (position > 0) {
                        String resumeTag = getFragmentManager().getFragments().get(position - 1).getTag();
                        if (parentTag != null && !parentTag.equals(resumeTag)) {
                            dismiss();
                        }
                    }
                }
            }
        };
        /**
         * Reports BUTTON_NEGATIVE and then always dismisses the dialog.
         */
        private View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                SimpleDialog.this.dismiss();
            }
        };

        /**
         * Reports BUTTON_POSITIVE but does not dismiss. Closing the dialog is left to the click
         * listener.
         */
        private View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            }
        };

        public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.cancelListener = onCancelListener;
        }

        public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.clickListener = onClickListener;
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
        }

        /**
         * At STARTED or later the views exist, so they are refreshed immediately. Below STARTED
         * the builder is only stored, for onCreateView to read.
         */
        public void setBuilder(SimpleDialogBuilder builder) {
            this.builder = builder;
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                updateViews();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // The framework's handling runs first, then the caller's cancel listener, if any.
            super.onCancel(dialog);
            if (cancelListener != null)
                cancelListener.onCancel(dialog);
        }

        public SimpleDialog() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NORMAL, R.style.Theme_Dialog);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // The builder has to be set by the time onCreateView dereferences it. show()
                // supplies it here through the arguments.
                this.builder = (SimpleDialogBuilder) bundle.getSerializable(Builder.PARAMS_KEY);
            }
            if (savedInstanceState != null) {
                // Saved state is read after the arguments and overrides them. A builder swapped in
                // by setBuilder before a save therefore survives recreation instead of the
                // original one.
                this.builder = (SimpleDialogBuilder) savedInstanceState.getSerializable("cache_build_params");
            }
            if (getFragmentManager() != null) {
                int position = getFragmentManager().getFragments().indexOf(this);
                if (position > 0) {
                    parentTag = getFragmentManager().getFragments().get(position - 1).getTag();
                }
                // Registered non-recursively, so only resumes of fragments directly in this
                // manager trigger the parent check. onDestroy unregisters it.
                getFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
            }

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Only texts and flags persist here, because the builder's listener fields are
            // transient.
            outState.putSerializable("cache_build_params", builder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (getFragmentManager() != null) {
                // Stops the manager from calling back into this fragment after it is destroyed.
                getFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Dialog dialog = getDialog();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The flags come from the builder, which defaults both to true when the caller never
            // set them.
            dialog.setCanceledOnTouchOutside((builder.cancelOnTouchOutside));
            setCancelable((builder.cancelable));
            View view = inflater.inflate(R.layout.simple_dialog_layout, container, false);
            titleView = (TextView) view.findViewById(R.id.content);
            subContentView = (TextView) view.findViewById(R.id.sub_content);
            cancelView = (TextView) view.findViewById(R.id.cancel);
            okView = (TextView) view.findViewById(R.id.ok);
            // Fills the views from the current builder as soon as they are looked up. Later
            // builder changes go through setBuilder.
            updateViews();
            return view;
        }


        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Runs for every dismissal, including a cancel, the Cancel button and the automatic
            // dismissal from the parent check.
            if (dismissListener != null)
                dismissListener.onDismiss(dialog);
        }


        private void updateViews() {
            // Without a title, content becomes the main text and subContent the secondary text in
            // the subtitle color. With a title, the title is the main text and content the
            // secondary text in black, and subContent is not shown.
            if (TextUtils.isEmpty(builder.title)) {
                subContentView.setTextColor(ContextCompat.getColor(getContext(), R.color.apapter_item_subtitle));
                titleView.setText(builder.content);
                if (!TextUtils.isEmpty(builder.subContent)) {
                    subContentView.setVisibility(View.VISIBLE);
                    subContentView.setText(builder.subContent);
                } else
                    subContentView.setVisibility(View.GONE);

            } else {
                subContentView.setTextColor(Color.BLACK);
                titleView.setText(builder.title);
                if (!TextUtils.isEmpty(builder.content)) {
                    subContentView.setVisibility(View.VISIBLE);
                    subContentView.setText(builder.content);
                } else
                    subContentView.setVisibility(View.GONE);
            }

            // Picks the button layout: no button texts hides both buttons, two texts show both,
            // and a single text shows only cancelView.
            boolean emptyCancel = TextUtils.isEmpty(builder.cancelText);
            boolean emptyOk = TextUtils.isEmpty(builder.okText);
            if (emptyCancel && emptyOk) {
                cancelView.setVisibility(View.GONE);
                okView.setVisibility(View.GONE);
            } else {
                if (!emptyCancel && !emptyOk) {
                    cancelView.setVisibility(View.VISIBLE);
                    okView.setVisibility(View.VISIBLE);
                    cancelView.setText(builder.cancelText);
                    cancelView.setOnClickListener(cancelClickListener);
                    okView.setText(builder.okText);
                    okView.setOnClickListener(okClickListener);
                } else {
                    cancelView.setVisibility(View.VISIBLE);
                    okView.setVisibility(View.GONE);
                    // With a single text, cancelView borrows that text and its matching listener.
                    // For example, if only okText "OK" is set, cancelView reads "OK" and reports
                    // BUTTON_POSITIVE without dismissing.
                    cancelView.setText(emptyOk ? builder.cancelText : builder.okText);
                    cancelView.setOnClickListener(emptyOk ? cancelClickListener : okClickListener);
                }
            }
        }
    }
}
