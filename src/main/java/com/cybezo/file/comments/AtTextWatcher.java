/*
 * Watches a comment text field for typed @ signs and for deletions that touch a mention token of
 * the form @[...:name], which is rendered as @name through TextReplaceSpan. beforeTextChanged
 * records where a deletion ending at a closing bracket began. afterTextChanged then uses that
 * index to remove the whole span that contains it and re-render the text. onTextChanged calls the
 * onAtTyped hook when a lone @ follows a non-word character or starts the text, unless the
 * suppressed flag is set.
 */
package com.cybezo.file.comments;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.base.framework.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtTextWatcher implements TextWatcher {
    private BaseActivity activity;
    private TextView textView;
    private Map<String, String> mentions = new HashMap<String, String>();
    private boolean suppressed = false;
    /**
     * Set by beforeTextChanged when a deletion ends on "]", otherwise -1; afterTextChanged
     * consumes it and resets it.
     */
    private int pendingDeleteIndex = -1;

    public AtTextWatcher(BaseActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    /**
     * Adds a space before @ when the text ends in a word character, so "hi" becomes "hi @" and
     * onTextChanged sees the @ as the start of a mention.
     */
    public static void insertAtSymbol(EditText editText) {
        Editable s = editText.getText();
        if (!TextUtils.isEmpty(s)) {
            final char lastChar = s.charAt(s.length() - 1);
            if (!isNonWordChar(lastChar)) {
                editText.append(" ");
            }
        }
        editText.append("@");
    }

    /**
     * Letters count as word characters only in the ASCII ranges, digits via Character.isDigit;
     * everything else, including CJK text and underscore, is non-word.
     */
    public static boolean isNonWordChar(final char c) {
        return !(Character.isDigit(c) || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
    }

    public void reset() {
        mentions.clear();
        textView.setText("");
        setSuppressed(false);
    }

    public void setMentionText(TextView textView, String content) {
        final SpannableString spannableString = new SpannableString(content);
        if (content != null) {
            try {
                // Matches "@[", a lazy prefix, optional digits, a colon and a name up to "]";
                // splitting "@[u12:Ann]" on ":" gives "@[u12" and "Ann]", and removing "]" shows
                // "@Ann".
                final Pattern mentionsPattern = Pattern.compile("@\\[(.+?)(\\d*?):(.+?)\\]", Pattern.CASE_INSENSITIVE);
                Matcher matcher = mentionsPattern.matcher(content);
                while (matcher.find()) {
                    String temp = matcher.group();
                    String[] array = temp.split(":");
                    String name = array[1].replace("]", "");
                    String displayName = "@" + name;
                    // The span covers the whole token, so afterTextChanged can later find it by
                    // its start and end.
                    spannableString.setSpan(new TextReplaceSpan(displayName), matcher.start(),
                            matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showMentions(String extras) {
        setMentionText(textView, extras);
    }

    /**
     * Does nothing here; it receives a fresh empty Bundle each time a mention @ is typed.
     */
    public void onAtTyped(Bundle bundle) {
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int temp = -1;
        int index = textView.getSelectionEnd();
        int length = s.length();
        boolean needUpdate = false;
        TextReplaceSpan[] spans = s.getSpans(0, length, TextReplaceSpan.class);
        StringBuilder stringBuilder = new StringBuilder();
        for (TextReplaceSpan span : spans) {
            // Takes the first span whose range contains the pending delete index.
            if (pendingDeleteIndex >= span.getStart() && pendingDeleteIndex <= span.getEnd()) {
                String sourceText = s.toString();
                String currentText = sourceText;
                int currentLength = currentText.length();
                // Keeps the text before the span and, when the span stops short of the end, the
                // text after it, so the whole token is dropped rather than one character.
                if (span.getStart() >= 0 && span.getStart() < currentLength) {
                    currentText = sourceText.substring(0, span.getStart());
                    stringBuilder.append(currentText);
                    needUpdate = true;
                }
                if (span.getEnd() >= 0 && span.getEnd() < currentLength) {
                    currentText = sourceText.substring(span.getEnd());
                    stringBuilder.append(currentText);
                    needUpdate = true;
                }
                // The cursor goes to where the removed token began.
                index = span.getStart();
                break;
            }
        }
        // needUpdate covers a token that was the whole text: with start 0 and end equal to the
        // length, the builder stays empty yet the field is still cleared.
        if (!TextUtils.isEmpty(stringBuilder.toString()) || needUpdate) {
            setMentionText(textView, stringBuilder.toString());
            if (textView instanceof EditText) {
                ((EditText) textView).setSelection(index);
            }
        }
        pendingDeleteIndex = temp;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only pure deletions are checked; if the text up to the first removed character ends with
        // "]", start - count is stored, so removing one character at 10 stores 9.
        if (after == 0 && count > 0) {//非输入状态下才需要设置
            String sourceText = s.toString();
            String currentText = sourceText.substring(0, start + 1);
            if (currentText.endsWith("]")) {
                pendingDeleteIndex = start - count;
                return;
            }
        }
        pendingDeleteIndex = -1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a single inserted character counts, so pasted text or replacements never trigger
        // onAtTyped.
        if (count == 1 && before == 0) {
            String temp = s.toString();
            String changedText = temp.substring(start, start + count);
            if (!suppressed) {
                Bundle bundle;
                if (start > 0) {
                    char preChar = s.toString().charAt(start - 1);

                    // Same rule as insertAtSymbol: an @ after a letter or digit, as in an email
                    // address, is ignored.
                    if (isNonWordChar(preChar) && "@".equals(changedText)) {
                        bundle = new Bundle();
                    } else {
                        return;
                    }
                } else if ("@".equals(changedText)) {
                    bundle = new Bundle();
                } else {
                    return;
                }
                onAtTyped(bundle);
            }
        }
    }
}
