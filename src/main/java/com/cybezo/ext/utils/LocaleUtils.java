/*
 * Returns a locale's script code, inferring Hant or Hans for Chinese locales that carry none.
 */
package com.cybezo.ext.utils;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    /**
     * 语言的书写体系（Hans 简体 / Hant 繁体），Locale 未带 script 时按地区推断
     */
    public static String getScript(Locale locale) {
        String script = locale.getScript();
        if (!TextUtils.isEmpty(script)) {
            return script;
        }
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // Example: zh-TW gives Hant, while zh-CN or zh with no country gives Hans.
            return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "Hant" : "Hans";
        }
        // Other languages return the locale's script unchanged.
        return script;
    }
}
