/*
 * Fetches a string resource with an optional override taken from the static stringInfos table,
 * falling back to the packaged resource. Each of the three public getters asks getLocalizedText
 * for an override keyed by group and resource id. When that override is null or empty, the
 * Resources value is returned instead. The table is shared static state and stays empty until
 * entries are put into the public map.
 */
package com.cybezo.base;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.EnterpriseInfo;

import java.util.HashMap;

public class IndividuationManager {

    public static boolean enabled = false;

    /**
     * Maps a group name to a SparseArray keyed by string resource id. The map is public and
     * mutable, and this class only reads it.
     */
    public static final HashMap<String, SparseArray<IndividuationManager$StringInfo>> stringInfos = new HashMap<>();

    public static String getString(final Resources resources, final String group, final int strResId) {
        final String translation = getLocalizedText(resources, group, strResId);
        if (TextUtils.isEmpty(translation)) {
            return resources.getString(strResId);
        } else {
            return translation;
        }
    }

    /**
     * An override is used as a java.util.Formatter pattern with the same args, so its placeholders
     * must match the arguments the resource string expects.
     */
    public static String getFormattedString(final Resources resources, final String group, final int strResId, final Object... args) {
        final String translation = getLocalizedText(resources, group, strResId);
        if (TextUtils.isEmpty(translation)) {
            return resources.getString(strResId, args);
        } else {
            return String.format(translation, args);
        }
    }

    /**
     * An override is returned as a plain String, so any styling spans the resource text would
     * carry are absent in that case.
     */
    public static CharSequence getText(final Resources resources, final String group, final int strResId) {
        final String translation = getLocalizedText(resources, group, strResId);
        if (TextUtils.isEmpty(translation)) {
            return resources.getText(strResId);
        } else {
            return translation;
        }
    }

    /**
     * Only the group equal to the education LanguageType name is consulted; any other group, a
     * missing group map or a missing id yields null. The current locale from AppDataCache is
     * turned into a string by SettingProvider and passed to getTranslation.
     */
    private static String getLocalizedText(final Resources resources, final String group, final int strResId) {
        if (EnterpriseInfo.LanguageType.education.name().equals(group)) {
            SparseArray<IndividuationManager$StringInfo> items = stringInfos.get(group);
            if (items != null) {
                IndividuationManager$StringInfo info = items.get(strResId);
                if (info != null) {
                    return info.getTranslation(SettingProvider.localeToString(AppDataCache.getLocale()));
                }
            }
        }
        return null;
    }

}
