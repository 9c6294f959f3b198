/*
 * Holds one tab's settings: a title, a required tag, the fragment class with its arguments, an
 * optional custom tab layout, and an attached flag read by TabLayoutManager.
 */
package com.cybezo.base.tab;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

public class TabInfo {
    public final Class<?> clazz;
    public final String title;
    @NonNull
    public final String tag;
    public final Bundle args;
    /**
     * Mutable: when true, the page is created and hidden on the next switch away from it, and
     * TabLayoutManager clears the flag on every switch.
     */
    public boolean attached;
    @LayoutRes
    public final Integer layoutRes;

    public TabInfo(String title, @NonNull String tag, Class<?> clazz, Bundle args) {
        this(title, tag, clazz, args, false);
    }

    public TabInfo(String title, @NonNull String tag, Class<?> clazz, Bundle args, boolean attach) {
        this(title, tag, clazz, args, attach, null);
    }

    public TabInfo(String title, @NonNull String tag, Class<?> clazz, Bundle args, boolean attach, Integer layoutRes) {
        if (tag == null) throw new NullPointerException("tag");
        this.title = title;
        this.tag = tag;
        this.clazz = clazz;
        this.args = args;
        this.attached = attach;
        this.layoutRes = layoutRes;
    }
}
