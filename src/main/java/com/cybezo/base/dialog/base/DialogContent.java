/*
 * Supplies ready-made content holders for BaseDialog: a padded text, a single input field and a
 * layout inflated from a subclass's resource. Each holder builds its view in createView, and the
 * setters work on that view, so it must exist before they are called. bindView is where a holder
 * reacts to being placed in the dialog, and only the input uses it, to show the soft keyboard.
 */
package com.cybezo.base.dialog.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.ext.utils.SystemHelper;

/**
 * {@link BaseDialog} 常用的内容：提示文字、输入框、自定义布局
 */
public class DialogContent {

    /** 输入框文字变化的回调 */
    public interface OnEditInputTextListener {
        /**
         * @param originalText 打开对话框时的文字
         */
        void onTextChanged(EditText view, String originalText);
    }

    /** 一段提示文字 */
    public static class TextTips extends IDialogContentHolder {
        private TextView textView;

        public TextTips(Context context) {
            super(context);
        }

        @Override
        public View createView(Context context) {
            textView = new TextView(context);
            // Example: 20dp of padding left and right, and half that, 10dp, above and below.
            int padding = SystemHelper.dipToPx(context, 20);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            return textView;
        }

        public TextTips setText(CharSequence text) {
            textView.setText(text);
            return this;
        }

        @Override
        public void bindView(ViewGroup rootView, DialogBuilder info) {
        }
    }

    /** 一个输入框 */
    public static class EditInput extends IDialogContentHolder {
        private EditText editText;
        private String originalText;
        private OnEditInputTextListener listener;

        public EditInput(Context context) {
            super(context);
        }

        @Override
        public View createView(Context context) {
            editText = new EditText(context);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires after every edit, including the one made by setText. It passes
                    // originalText so the listener can compare the current input with the starting
                    // text.
                    if (listener != null) {
                        listener.onTextChanged(editText, originalText);
                    }
                }
            });
            return editText;
        }

        public EditInput setText(String text, String hint) {
            // Null is stored as the empty string so the listener always gets a non-null original.
            // It is set before editText.setText so the watcher that call triggers already sees the
            // new value.
            originalText = text == null ? "" : text;
            editText.setText(text);
            editText.setHint(hint);
            // Places the cursor at the end of the prefilled text.
            editText.setSelection(editText.getText().length());
            return this;
        }

        public EditInput setMaxLines(int maxLines) {
            editText.setMaxLines(maxLines);
            // Single-line mode is on only for exactly one line, and any other count turns it off.
            editText.setSingleLine(maxLines == 1);
            return this;
        }

        public EditInput setMaxLength(int maxLength) {
            // Replaces any filters on the field with a single length cap.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            return this;
        }

        public EditInput setOnInputTextListener(OnEditInputTextListener listener) {
            this.listener = listener;
            return this;
        }

        public String getInputText() {
            // Leading and trailing whitespace is dropped, so input made only of spaces reads as
            // empty.
            return editText.getText().toString().trim();
        }

        public EditText getView() {
            return editText;
        }

        @Override
        public void bindView(ViewGroup rootView, DialogBuilder info) {
            SystemHelper.showSoftInput(editText);
        }
    }

    /** 由子类给出布局的内容 */
    public abstract static class ContentView extends IDialogContentHolder {
        private View.OnAttachStateChangeListener attachStateListener;

        public ContentView(Context context) {
            super(context);
        }

        @LayoutRes
        public abstract int getLayoutId();

        public ContentView setAttachStateListener(View.OnAttachStateChangeListener attachStateListener) {
            this.attachStateListener = attachStateListener;
            return this;
        }

        @Override
        public View createView(Context context) {
            // Inflated without a parent, so the layout_ attributes on the layout's root are not
            // applied at inflation.
            View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            if (attachStateListener != null) {
                // The listener is attached only if it was set before createView runs.
                view.addOnAttachStateChangeListener(attachStateListener);
            }
            return view;
        }

        @Override
        public void bindView(ViewGroup rootView, DialogBuilder info) {
        }
    }
}
