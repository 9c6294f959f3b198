/*
 * Data for a search box row: a hint text and an optional menu icon drawable resource id, where 0
 * means no icon.
 */
package com.cybezo.base.list;

import java.io.Serializable;

/**
 * 列表顶部的搜索框，可带一个菜单图标（如排序）
 */

public class SearchElement implements Serializable {
    public String hint;
    public int menuIcon;

    public SearchElement(String hint) {
        this(hint, 0);
    }

    public SearchElement(String hint, int menuIcon) {
        this.hint = hint;
        this.menuIcon = menuIcon;
    }
}
