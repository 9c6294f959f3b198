/*
 * Holds mutable headers plus path fragments on which non-forced ones are withheld;
 * CybezoOkHttpClient's interceptor reads both public lists directly on every request.
 */
package com.cybezo.net;

import android.text.TextUtils;

import java.util.ArrayList;

public class DynamicHeaders {
    public ArrayList<String> excludedPaths = new ArrayList<>();
    public ArrayList<Header> headers = new ArrayList<>();

    public void clearExcludedPaths() {
        excludedPaths.clear();
    }

    public void addExcludedPath(String excludedPath) {
        // Empty or already present paths are ignored.
        if (TextUtils.isEmpty(excludedPath) || excludedPaths.contains(excludedPath)) {
            return;
        }
        excludedPaths.add(excludedPath);
    }

    public void addHeader(String name, String value) {
        Header header = new Header(name, value);
        // Duplicates go by Header.equals; headers added here are never forced.
        if (!headers.contains(header)) {
            headers.add(header);
        }
    }

    public void removeHeader(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int i = 0;
        // The index advances only when nothing was removed; for [A, a, B] and the name "A", index
        // 0 is removed twice and then B is kept.
        while (headers.size() > 0 && i < headers.size()) {
            Header header = headers.get(i);
            if (name.equalsIgnoreCase(header.getName())) {
                headers.remove(header);
            } else {
                i++;
            }
        }
    }


    public boolean hasHeader(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (Header header : headers) {
            // Unlike removeHeader, this match is case-sensitive.
            if (name.equals(header.getName())) {
                return true;
            }
        }
        return false;
    }
}
