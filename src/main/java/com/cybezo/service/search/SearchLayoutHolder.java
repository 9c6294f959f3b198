/*
 * Binds the search bar inside an inflated layout: it finds the icon, text field and cancel button,
 * and forwards text edits to one OnSearchTextChangeListener. It hides the keyboard on the search
 * action and passes the field to CybezoTextUtils.setMaxLength with 100 and a message formatted
 * with 100. Owners attach listeners and the hint after construction.
 */
package com.cybezo.service.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.service.R;

public class SearchLayoutHolder {
    private Context context;
    private EditText searchEditText;
    private TextView cancelButton;
    /**
     * A single listener slot: setting a new one replaces the old one, and null silences both
     * callbacks.
     */
    OnSearchTextChangeListener textChangeListener;

    public SearchLayoutHolder(Context context, View rootView) {
        this.context = context;
        ImageView searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        searchEditText = (EditText) rootView.findViewById(R.id.searchContent);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);

        searchIcon.setImageResource(R.drawable.vector_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The TextWatcher fires onTextChanged before afterTextChanged for the same edit,
                // so the listener receives the text twice per change.
                String text = s.toString();
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(s.toString());
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for the search action and for any call that carries a key event,
                // such as Enter on a hardware keyboard, and hides the keyboard in both cases.
                // Other actions return false and fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null ) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        CybezoTextUtils.setMaxLength(searchEditText, 100, context.getString(R.string.words_most_num, String.valueOf(100)));
    }

    /**
     * Current field text; it is empty rather than null when nothing is typed.
     */
    public String getSearchText() {
        return searchEditText.getText().toString();
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setTextChangeListener(OnSearchTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setHint(String hintText) {
        searchEditText.setHint(hintText);
    }

    public void showKeyboard() {
        SystemHelper.showSoftInput(searchEditText);
    }
    public void hideKeyboard() {
        SystemHelper.hideSoftInput(searchEditText);
    }
    public EditText getEditText(){
        return searchEditText;
    }
}
