/*
 * An immutable name/value pair; the forced flag lets the header bypass excluded paths in the
 * interceptor.
 */
package com.cybezo.net;

import android.text.TextUtils;

public class Header {
    private String name;
    private String value;
    private boolean forced = false;

    public Header(String name, String value) {
        this(name, value, false);
    }

    /**
     * @param forced 强制添加，请求路径被排除时也添加
     */
    public Header(String name, String value, boolean forced) {
        this.name = name;
        this.value = value;
        this.forced = forced;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isValid() {
        // The interceptor and addHeaders send only headers for which this holds.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value);
    }

    public boolean isForced() {
        return forced;
    }

    @Override
    public boolean equals(Object o) {
        // The name matches case-insensitively and the value exactly (nulls equal); a null name is
        // never equal.
        return o != null && o instanceof Header && TextUtils.equals(value, ((Header) o).getValue()) && name != null && name.equalsIgnoreCase(((Header) o).getName());
    }
}
