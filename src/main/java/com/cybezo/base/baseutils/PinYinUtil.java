/*
 * Uses the ICU transliterator to turn Han characters into Latin and then ASCII, removes spaces and
 * lowercases the result. For null input, or below Android Q, the text comes back unchanged.
 */
package com.cybezo.base.baseutils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * 汉字转拼音（小写、不带声调、无分隔），用于按拼音搜索联系人
 */
public class PinYinUtil {

    public String toPinYin(String text) {
        if (text == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text);
        return latin.replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
