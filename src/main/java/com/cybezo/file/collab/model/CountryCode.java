/*
 * Holds a phone dialing country code with optional Chinese, English and traditional-Chinese
 * display names, and picks a display name by language tag and an index letter from the English
 * name.
 */
package com.cybezo.file.collab.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

public class CountryCode implements Serializable {
    //电话号码国家/地区代码

    private final String code;
    private String cnName;
    private String enName;
    private String twName;
    public static final CountryCode CHINA = new CountryCode("86", "中国大陆", "China");

    public CountryCode(String code) {
        this.code = code;
    }

    public CountryCode(String code, String name, String enName) {
        this.code = code;
        this.cnName = name;
        this.enName = enName;
    }

    public String getCode() {
        return code;
    }

    public String getEnName() {
        return enName;
    }

    /**
     * Falls back to "#" when there is no English name, so all unnamed codes group under one index;
     * otherwise "China" gives "C".
     */
    public String getFirstLetter() {
        if (TextUtils.isEmpty(enName))
            return "#";
        return enName.substring(0, 1).toUpperCase(Locale.ENGLISH);
    }

    /**
     * Only the exact tags "en" and "zh-TW" select another name, and only when that name is
     * non-empty; any other tag, or a missing name, returns cnName, which stays null for codes
     * built with the one-argument constructor.
     */
    public String getName(String lang) {
        if ("en".equals(lang) && !TextUtils.isEmpty(enName))
            return enName;
        if ("zh-TW".equals(lang) && !TextUtils.isEmpty(twName))
            return twName;
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setTwName(String twName) {
        this.twName = twName;
    }
}
