/*
 * Holds one string's default text and its translations keyed by locale string, and resolves a
 * lookup with a fallback to the "zh-CN" entry.
 */
package com.cybezo.base;

import android.text.TextUtils;

import java.util.HashMap;

public class IndividuationManager$StringInfo {
    public String defaultText;
    public HashMap<String, String> translations;

    public IndividuationManager$StringInfo(final String defaultText) {
        this.defaultText = defaultText;
        this.translations = new HashMap<String, String>();
    }

    /**
     * A locale other than "zh-CN" is tried first, and an empty or absent result falls back to the
     * "zh-CN" entry, which may itself be null; defaultText is not consulted. For example, "en"
     * with only "zh-CN" stored returns the zh-CN text.
     */
    public String getTranslation(final String localType) {
        String trans = null;
        if (!"zh-CN".equals(localType)) {
            trans = translations.get(localType);
        }
        if (!TextUtils.isEmpty(trans)) {
            return trans;
        } else {
            return translations.get("zh-CN");
        }
    }

    public void putTranslation(final String localType, final String translation) {
        translations.put(localType, translation);
    }

}
