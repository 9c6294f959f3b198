/*
 * Shows a dialog fragment whose title, optional custom content and two text buttons come from a
 * DialogBuilder stored in its arguments under "build_params". onCreate reads that builder.
 * onCreateView inflates the base layout into a DialogHolder and calls bindBuilder, which fills the
 * title, content and buttons and attaches the two click handlers. bindBuilder can run again on a
 * live dialog to rebind it with another builder. Both dismiss overrides set the dismissed flag and
 * use state-loss-tolerant dismissal, and the optional cancel, dismiss and button listeners are
 * forwarded from the fragment callbacks.
 */
package com.cybezo.base.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BaseDialog extends DialogFragment {
    private DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnClickListener actionButtonClick;
    private DialogInterface.OnDismissListener dismissListener;
    private IDialogContentHolder contentHolder;
    private BaseDialog.DialogHolder holder;
    /**
     * Set by both dismiss overrides and never reset; DialogBuilder.show treats a dialog with this
     * flag as gone and creates a new one instead of rebinding it.
     */
    private boolean dismissed = false;
    private DialogBuilder builder;
    /**
     * With an action listener set, OK only reports BUTTON_POSITIVE and the dialog stays open, so
     * that listener has to dismiss it itself; without a listener, OK just dismisses.
     */
    private View.OnClickListener okButtonClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (actionButtonClick != null) {
                actionButtonClick.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            } else {
                dismiss();
            }
        }
    };
    /**
     * Unlike OK, Cancel always dismisses, after reporting BUTTON_NEGATIVE to the action listener
     * if one is set.
     */
    private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (actionButtonClick != null) {
                actionButtonClick.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        }
    };

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setActionButtonClick(DialogInterface.OnClickListener actionButtonClick) {
        this.actionButtonClick = actionButtonClick;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Does nothing until onCreateView has built the holder, so a call before the view exists is
     * dropped. The builder's content holder replaces the current one. Its view is first placed in
     * the content frame by bindContent and only then filled by bindView, which gets that frame as
     * its root. The click handlers are reattached on each call.
     */
    public void bindBuilder(DialogBuilder builder) {
        if (holder == null) return;
        this.contentHolder = builder.contentHolder;
        holder.bindContent(builder, contentHolder != null ? contentHolder.view : null);
        if (contentHolder != null) {
            contentHolder.bindView(holder.contentLayout, builder);
        }
        holder.okButton.setOnClickListener(okButtonClickListener);
        holder.cancelButton.setOnClickListener(cancelButtonClickListener);
    }

    public void setContentHolder(IDialogContentHolder contentHolder) {
        this.contentHolder = contentHolder;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public DialogBuilder getBuilder() {
        return builder;
    }

    public IDialogContentHolder getContentHolder() {
        return contentHolder;
    }

    /**
     * Goes to dismissAllowingStateLoss of DialogFragment so that dismissing after the host has
     * saved its state does not throw.
     */
    @Override
    public void dismiss() {
        dismissed = true;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        dismissed = true;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the Dialog, for the theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The key must match the one DialogBuilder.show writes. After real serialization, for
            // example when the fragment is recreated, the builder's transient fields such as
            // contentHolder and the listeners are null.
            builder = (DialogBuilder) arguments.getSerializable("build_params");
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // This has to run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.base_dialog_layout, null);
        holder = new DialogHolder(view);
        bindBuilder(builder);
        // The cancel behaviour is applied once for each view creation; a later bindBuilder on the
        // live dialog does not change it.
        dialog.setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        setCancelable(builder.cancelAble);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Empties the content frame so the holder's view, which can outlive this fragment view, is
        // left without a parent and can be added to a new container.
        if (holder != null) {
            holder.clearContent();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Caches the views of base_dialog_layout by id; every binding method assumes these ids exist
     * in that layout.
     */
    static class DialogHolder {
        private LinearLayout titleLayout;
        private TextView titleView;
        FrameLayout contentLayout;
        private ViewGroup rootView;
        TextView okButton;
        TextView cancelButton;

        public DialogHolder(ViewGroup view) {
            rootView = view;
            titleLayout = (LinearLayout) view.findViewById(R.id.LinTitle);
            titleView = (TextView) view.findViewById(R.id.title);
            contentLayout = (FrameLayout) view.findViewById(R.id.LinContent);
            cancelButton = (TextView) view.findViewById(R.id.cancel);
            okButton = (TextView) view.findViewById(R.id.ok);
        }

        public void clearContent() {
            if (contentLayout != null) contentLayout.removeAllViews();
        }

        void bindContent(DialogBuilder builder, View content) {
            bindTitle(builder, titleLayout);
            if (content != null) {
                // A View can have only one parent. The frame is emptied and the content is
                // detached from any earlier parent, such as the frame of a previous dialog, before
                // addView, which would otherwise throw.
                if (contentLayout.getChildCount() != 0) contentLayout.removeAllViews();
                ViewParent parent = content.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(content);
                }
                contentLayout.addView(content);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                // With no content the frame collapses, leaving only the title and the buttons.
                contentLayout.setVisibility(View.GONE);
            }
            bindButtons(builder, rootView);
        }

        protected void bindTitle(DialogBuilder builder, ViewGroup titleBarLayout) {
            // The bar shows if either text is set. subTitle only affects this visibility, so a
            // subtitle with no title gives a visible bar with the title view hidden.
            if (TextUtils.isEmpty(builder.title) && TextUtils.isEmpty(builder.subTitle)) {
                titleBarLayout.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(builder.title)) {
                    titleView.setText(builder.title);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                titleBarLayout.setVisibility(View.VISIBLE);
            }
        }

        public void bindButtons(DialogBuilder builder, View rootView) {
            boolean cancelTextIsEmpty = TextUtils.isEmpty(builder.cancelText);
            boolean okTextIsEmpty = TextUtils.isEmpty(builder.okText);
            // Each button shows only when its text is non-empty; for example, okText "OK" with a
            // null cancelText shows just OK.
            if ((cancelTextIsEmpty && okTextIsEmpty)) {
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
            } else {
                if (!cancelTextIsEmpty) {
                    cancelButton.setText(builder.cancelText);
                    cancelButton.setEnabled(builder.cancelEnable);
                    cancelButton.setVisibility(View.VISIBLE);
                    // -1 is the builder's default for "no colour chosen", so the colour from the
                    // layout stays.
                    if (builder.cancelTextColor != -1) {
                        cancelButton.setTextColor(builder.cancelTextColor);
                    }
                } else {
                    cancelButton.setVisibility(View.GONE);
                }
                if (!okTextIsEmpty) {
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setEnabled(builder.okEnable);
                    okButton.setText(builder.okText);
                    if (builder.okTextColor != -1) {
                        okButton.setTextColor(builder.okTextColor);
                    }
                } else {
                    okButton.setVisibility(View.GONE);
                }
            }
        }


    }


}
