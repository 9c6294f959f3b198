/*
 * Provides a single text field with a live "typed/max" counter, configured from its arguments (max
 * length, preset content and hint), and hands the text back to its host activity on back. onCreate
 * reads the arguments before createView uses them, so the length filter, the counter and the
 * preset text all depend on that order. A TextWatcher refreshes the counter on each edit. It also
 * forwards all three text callbacks to the host when the host implements InputTextListener; the
 * listener is held only between onAttach and onDetach. On back, the current text becomes the
 * activity result under "string".
 */
package com.cybezo.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.proya.R;

public class InputFragment extends BaseFragment {
    @ViewBind(id = R.id.et_content)
    private EditText etContent;
    @ViewBind(id = R.id.tv_limit)
    TextView tvLimit;
    /**
     * Serves as both the input length limit and the counter's denominator. It is 500 when
     * arguments exist without "max", and stays 0 when no arguments are set at all.
     */
    int maxLength;
    InputTextListener listener;
    private String content = "";
    private String hint = "";

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input, null);
        ViewBinder.bind(this, view);
        // Starts the counter at zero; the watcher added below corrects it when preset content is
        // set.
        tvLimit.setText(String.valueOf("0" + "/" + maxLength));
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Added before setText so that preset content fires afterTextChanged, which updates the
        // counter (12 preset characters with max 500 shows "12/500") and notifies the listener.
        etContent.addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
            // Puts the cursor at the end of the preset text.
            etContent.setSelection(content.length());
        }
        if (!TextUtils.isEmpty(hint)) {
            etContent.setHint(hint);
        }
        return view;
    }

    @Override
    public String getPageTitle() {
        // The host activity uses this string as the fragment tag, which matches its
        // findFragmentByTag lookup by simple class name.
        return InputFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that don't implement the interface still work; the forwarded callbacks are just
        // skipped.
        if (context instanceof InputTextListener)
            listener = (InputTextListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            maxLength = getArguments().getInt("max", 500);
            content = getArguments().getString("content");
            hint = getArguments().getString("hint");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later text events cannot reach a detached activity.
        listener = null;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (null != listener) {
                listener.onBeforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (null != listener) {
                listener.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            tvLimit.setText(String.valueOf(length + "/" + maxLength));
            if (null != listener) {
                listener.onAfterTextChanged(s);
            }
        }
    };

    @Override
    public boolean handleBackPressed() {
        SystemHelper.hideSoftInput(etContent);
        // An empty field yields "" rather than null in the result extra.
        String string = TextUtils.isEmpty(etContent.getText()) ? "" : etContent.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("string", string);
        // The result is always RESULT_OK, even when the text is unchanged or empty; the base class
        // then decides whether back is consumed.
        getActivity().setResult(Activity.RESULT_OK, intent);
        return super.handleBackPressed();
    }

    public interface InputTextListener {
        void onBeforeTextChanged(CharSequence s,int start,int count,int after);
        void onTextChanged(CharSequence s,int start,int before,int count);
        void onAfterTextChanged(Editable s);
    }
}
