/*
 * Turns a user into a display string and caps the length of text typed into an EditText.
 * getDisplayName falls back from name to login to the empty string, so callers never get null.
 * setMaxLength replaces any filters already on the field with one length filter.
 */
package com.cybezo.base.baseutils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.model.user.User;

/**
 * 名称显示与输入限制
 */
public class CybezoTextUtils {

    /**
     * 联系人、群组、部门在列表中显示的名称：没有名字时用登录名
     */
    public static String getDisplayName(User user) {
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        return user.getLogin() == null ? "" : user.getLogin();
    }

    /**
     * 限制输入的字数，超出时提示 tips
     */
    public static void setMaxLength(final EditText editText, final int maxLength, final String tips) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                // LengthFilter returns null when the edit fits unchanged, so a non-null result
                // means the input was cut or refused, and only then does the toast appear.
                if (result != null) {
                    MessageToast.showToastText(editText.getContext(), tips);
                }
                return result;
            }
        }});
    }
}
